/*
 * Builds the device and app field map once and caches it in a static field. fillDeviceInfo copies
 * those entries into the caller's map. refresh clears the cache, so the next call reads everything
 * again. Both paths to the cache are synchronized on the class.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;
import java.util.Map;

/** Device and app fields sent with session reports and to pages; refresh() re-reads them for a new session. */
public class SessionHelper {
    private static Map<String, String> cache;

    public static synchronized void refresh() {
        cache = null;
    }

    private static synchronized Map<String, String> fields() {
        if (cache == null) {
            Map<String, String> m = new HashMap<>();
            m.put("model", Build.MODEL);
            m.put("brand", Build.BRAND);
            m.put("manufacturer", Build.MANUFACTURER);
            m.put("os_version", Build.VERSION.RELEASE);
            m.put("sdk_int", String.valueOf(Build.VERSION.SDK_INT));
            Context ctx = YSDKCore.getInstance().getAppContext();
            // Without an app context, resolution and package_name are left out, and the map stays
            // cached without them until refresh.
            if (ctx != null) {
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
                // Width then height in pixels, for example 1080*2400.
                m.put("resolution", dm.widthPixels + "*" + dm.heightPixels);
                m.put("package_name", ctx.getPackageName());
            }
            m.put("channel", String.valueOf(YSDKCore.getInstance().getChannelId()));
            m.put("ysdk_version", YSDKCore.getInstance().getSdkVersion());
            cache = m;
        }
        return cache;
    }

    public static Map fillDeviceInfo(HashMap map) {
        // A null map is replaced by a new one, so the result is never null.
        HashMap target = map == null ? new HashMap() : map;
        // Cached entries overwrite same-named keys already in the caller's map, such as model.
        target.putAll(fields());
        return target;
    }
}
