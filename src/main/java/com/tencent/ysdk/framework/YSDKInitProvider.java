package com.tencent.ysdk.framework;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.ysdk.framework.dynamic.manager.PluginManager;
import com.tencent.ysdk.shell.StatManager;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.json.JSONObject;

/**
 * Starts the SDK's core with the process: created before the Application's onCreate, it hands the Application and
 * the loaded hot-fix plugin (if any) to YSDKCore.initPlugin, which registers the activity lifecycle tracking. It
 * keeps how long that start took for the start-up statistics that the cold-launch report sends (reportStatList).
 */
public class YSDKInitProvider extends ContentProvider {
    private static Context appContext;
    private static long initPluginMs = -1;

    @Override
    public boolean onCreate() {
        long start = System.currentTimeMillis();
        Context context = getContext();
        if (context == null) {
            return false;
        }
        appContext = context.getApplicationContext();
        if (appContext instanceof Application) {
            YSDKCore.getInstance().initPlugin((Application) appContext, PluginManager.getInstance().getLoadedPlugin());
        }
        initPluginMs = System.currentTimeMillis() - start;
        return true;
    }

    public static Context getApplicationContext() {
        return appContext != null ? appContext : YSDKCore.getInstance().getAppContext();
    }

    public static void clearLoadedPlugin(Context context) {
        PluginManager.getInstance().clear(context);
    }

    /** Sends the host's start-up statistics (time the core's start took in the provider, plugin version) once. */
    public static void reportStatList() {
        if (initPluginMs < 0) {
            return;
        }
        try {
            JSONObject stats = new JSONObject();
            stats.put("init_plugin_ms", initPluginMs);
            stats.put("plugin_version", PluginManager.getInstance().getLoadedPluginVersion());
            stats.put("host_version", YSDKFrameworkInfo.YSDK_PLUGIN_HOST_VERSION);
            StatManager.report(getApplicationContext(), 10001L, stats);
        } catch (Exception e) {
            com.tencent.ysdk.shell.Logger.error("YSDK_PLUGIN", e);
        }
        initPluginMs = -1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
