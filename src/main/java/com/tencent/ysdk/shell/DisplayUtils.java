/*
 * Static helpers for the shell's views. They cover dp-to-pixel conversion (three names for one
 * rounding formula), screen and window sizes, system bar and notch heights read from platform
 * resources and insets, and a blocking bitmap loader that reports through BitmapCallback. Window
 * sizes prefer the activity's visible frame and fall back to display metrics.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;
import android.view.WindowManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Screen sizes, dp conversion and bitmap loading for the shell's views. */
public class DisplayUtils {

    public interface BitmapCallback {
        void onSuccess(Bitmap bitmap);

        void onFailure();
    }

    public static int dp2px(Context context, float dp) {
        // A null context uses density 1, and adding 0.5 before truncation rounds to nearest. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        float density = context == null ? 1f : context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * getRealMetrics reports the full display size without subtracting system decorations. Without
     * a WindowManager, the resource metrics are used instead.
     */
    private static DisplayMetrics realMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return context.getResources().getDisplayMetrics();
        }
        wm.getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }

    public static int getRealScreenHeight(Context context) {
        return realMetrics(context).heightPixels;
    }

    /** Width of the activity's window (the screen's when there is no activity window). */
    public static int getWindowWidth(Context context) {
        // The visible display frame leaves out areas covered by system bars. A non-Activity
        // context, a missing window or an empty frame falls back to the screen width.
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            if (rect.width() > 0) {
                return rect.width();
            }
        }
        return getScreenWidth(context);
    }

    public static int getWindowHeight(Context context) {
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            Rect rect = new Rect();
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            if (rect.height() > 0) {
                return rect.height();
            }
        }
        return getScreenHeight(context);
    }

    /**
     * Looks up an "android" package dimen by name. An id of 0 means the resource was not found,
     * which gives 0 instead of throwing.
     */
    private static int dimen(Context context, String name) {
        Resources res = context.getResources();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    /** Height of the display cutout at the top (0 without one or before Android 9). */
    public static int getNotchHeight(Activity activity) {
        // DisplayCutout exists only from API 28. Root insets are null while the decor view is not
        // attached, which also gives 0.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity.getWindow() == null) {
            return 0;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (insets == null) {
            return 0;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    /** Loads a bitmap from an http(s) URL or a local file path; call it off the main thread. */
    public static void loadBitmap(String urlOrPath, BitmapCallback callback) {
        Bitmap bitmap = null;
        try {
            if (urlOrPath != null && (urlOrPath.startsWith("http://") || urlOrPath.startsWith("https://"))) {
                HttpURLConnection conn = (HttpURLConnection) new URL(urlOrPath).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // try-with-resources closes the stream, and finally disconnects even when decoding
                // throws. Connect and read timeouts are 10 s each.
                try (InputStream in = conn.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            } else if (urlOrPath != null) {
                bitmap = BitmapFactory.decodeFile(urlOrPath);
            }
        } catch (Exception e) {
            // Exceptions are only logged. The bitmap stays null, so the callback gets onFailure,
            // as it does when the decoder returns null for unreadable data.
            Logger.debug("YSDK_DISPLAY", "loadBitmap " + urlOrPath + " " + e);
        }
        // The callback runs on the calling thread, and a null callback discards the result.
        if (callback == null) {
            return;
        }
        if (bitmap == null) {
            callback.onFailure();
        } else {
            callback.onSuccess(bitmap);
        }
    }
}
