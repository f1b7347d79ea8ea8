/*
 * Provides file helpers built around a work directory. getWorkDir prefers tencent/tassistant on
 * writable external storage and otherwise falls back to the app files directory. getLogDir derives
 * a log subfolder from it, and other helpers delete, rename and preallocate single files.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public class StorageUtils {
   public static String getWorkDir() {
      String workDir = null;
      if (isExternalStorageWritable()) {
         try {
            workDir = Environment.getExternalStorageDirectory().getPath() + "/tencent/tassistant";
         } catch (Exception e) {
            e.printStackTrace();
            // An exception while building the external path returns an empty string. The internal
            // branch returns null when the context is missing or throws.
            return "";
         }
      } else {
         try {
            Context context = ApkPatchManager.getInstance().getContext();
            if (context == null) {
               return workDir;
            }
            workDir = context.getFilesDir().getAbsolutePath() + "/tassistant";
         } catch (Exception e) {
            return workDir;
         }
      }

      File workDirFile = new File(workDir);
      if (!workDirFile.exists()) {
         workDirFile.mkdirs();
      }

      workDir = workDirFile.getAbsolutePath();
      return workDir;
   }

   public static void deleteFile(String filePath) {
      File file = new File(filePath);
      if (file.exists() && !file.isDirectory()) {
         file.delete();
      }

   }

   public static void preallocateFile(String filePath, int fileSize) throws IOException {
      File file = new File(filePath);
      // Nothing is rewritten when the file already has the requested length. Otherwise, opening
      // the stream truncates the file, and one zero byte written at offset fileSize - 1 extends
      // it. For example, size 1024 writes at offset 1023 and yields 1024 bytes.
      if (!file.exists() || file.length() != fileSize) {
         FileOutputStream fos = null;
         FileChannel fc = null;

         try {
            fos = new FileOutputStream(filePath);
            fc = fos.getChannel();
            ByteBuffer bb = ByteBuffer.allocate(1);
            fc.write(bb, fileSize - 1);
         } finally {
            try {
               if (fc != null) {
                  fc.close();
               }

               if (fos != null) {
                  fos.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

         }

      }
   }

   public static boolean renameFile(String oldPath, String newPath) {
      // A null or empty path returns false without touching the disk. Otherwise the result is
      // whatever File.renameTo reports.
      if (!TextUtils.isEmpty(oldPath) && !TextUtils.isEmpty(newPath)) {
         File oldFile = new File(oldPath);
         File newFile = new File(newPath);
         return oldFile.renameTo(newFile);
      } else {
         return false;
      }
   }

   public static String getLogDir() {
      return getSubDir("/log");
   }

   private static String getSubDir(String subName) {
      String workDir = getWorkDir();
      if (!TextUtils.isEmpty(subName)) {
         // subName is appended as it stands, so it must begin with a separator, as "/log" does.
         workDir = workDir + subName;
      }

      return ensureDir(workDir);
   }

   private static String ensureDir(String dirPath) {
      File dir = new File(dirPath);
      if (!dir.exists() || !dir.isDirectory()) {
         dir.mkdirs();
      }

      return dir.getAbsolutePath();
   }

   private static boolean isExternalStorageWritable() {
      boolean result = false;

      try {
         // External storage is used only when it is mounted and its root is writable. Any
         // exception during this check counts as not writable.
         if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().canWrite()) {
            result = true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return result;
   }
}
