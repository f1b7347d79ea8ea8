/*
 * Loads the system build.prop from the Android root directory into a Properties table when
 * constructed, and answers lookups from that table. Any read or parse failure is swallowed, so the
 * table may be empty or partial and getProperty then returns the caller's default.
 */
package com.tencent.ysdk.shell;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class BuildProperties {
   private final Properties props = new Properties();

   private BuildProperties() {
      FileInputStream inputStream = null;

      try {
         File configFile = new File(Environment.getRootDirectory(), "build.prop");
         inputStream = new FileInputStream(configFile);
         this.props.load(inputStream);
      } catch (Exception e) {
      } finally {
         try {
            if(inputStream != null) {
               inputStream.close();
            }
         } catch (Exception e) {
         }

      }

   }

   /**
    * Each call builds a new instance, so the file is read again every time.
    */
   public static BuildProperties getInstance() {
      return new BuildProperties();
   }

   public String getProperty(String name, String defaultValue) {
      return this.props.getProperty(name, defaultValue);
   }
}
