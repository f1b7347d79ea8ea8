/*
 * Loads assets/ysdkconf.ini into a static Properties table and serves typed lookups over it. The
 * first lookup triggers load() unless something else already did. load() clears the table and
 * reads the asset again, so calling it a second time picks up a reload. Values are trimmed when
 * read, and an empty value counts as absent.
 */
package com.tencent.ysdk.shell;

import android.content.Context;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.io.InputStream;
import java.util.Properties;

/** Reads the SDK's settings from assets/ysdkconf.ini (java.util.Properties form); loads on first use. */
public class ConfigReader {
    public static final String CONFIG_FILE = "ysdkconf.ini";
    private static final Properties props = new Properties();
    private static volatile boolean loaded = false;

    public static synchronized void load() {
        props.clear();
        readAsset(CONFIG_FILE);
        // Set even when the asset is missing or there is no app context yet, so lookups do not
        // retry the read. Only another load() call fills the table later.
        loaded = true;
    }

    /** Test environment: loads the settings again and logs each of them. */
    public static synchronized void loadDebugConfig() {
        load();
        for (String key : props.stringPropertyNames()) {
            Logger.debug("YSDK_CONFIG", key + "=" + props.getProperty(key));
        }
    }

    private static void readAsset(String name) {
        Context ctx = YSDKCore.getInstance().getAppContext();
        if (ctx == null) {
            return;
        }
        try (InputStream in = ctx.getAssets().open(name)) {
            Properties p = new Properties();
            p.load(in);
            for (String key : p.stringPropertyNames()) {
                // Trimming here means " 12" parses as 12 in getInt and " true" matches in
                // getBoolean.
                props.setProperty(key, p.getProperty(key).trim());
            }
        } catch (Exception e) {
            Logger.debug("YSDK_CONFIG", "no " + name + ": " + e.getMessage());
        }
    }

    public static String getString(String key, String defValue) {
        if (!loaded) {
            load();
        }
        String value = props.getProperty(key);
        // An empty value is treated like a missing key, so the default applies.
        return value == null || value.isEmpty() ? defValue : value;
    }

    public static boolean getBoolean(String key, boolean defValue) {
        String value = getString(key, null);
        // Only "true" in any case or "1" gives true; any other present value, such as "yes", gives
        // false.
        return value == null ? defValue : "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public static int getInt(String key, int defValue) {
        String value = getString(key, null);
        if (value == null) {
            return defValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            // A value that is not an integer, such as "abc", falls back to the default rather than
            // throwing.
            return defValue;
        }
    }
}
