/*
 * Downloads one image on a new background thread, decodes it to a Bitmap and posts the outcome to
 * the main looper, where the view is updated and exactly one of the two callback methods runs.
 */
package com.tencent.ysdk.shell;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/** Loads an ad picture off the main thread and sets it into its view; the callback comes on the main thread. */
public class AdLoader {
    public interface LoadCallback {
        void onLoaded();

        void onFailed();
    }

    public static void load(final String imageUrl, final ImageView view, final LoadCallback callback) {
        // Bound to the main looper, not the caller's, so load may be called from any thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    InputStream in = new URL(imageUrl).openStream();
                    try {
                        bitmap = BitmapFactory.decodeStream(in);
                    } finally {
                        // Closes the stream even when decoding throws.
                        in.close();
                    }
                } catch (Exception e) {
                    // Any failure, from a malformed URL to a network error, leaves bitmap null and
                    // so ends in onFailed, as does data that decodeStream cannot turn into a
                    // Bitmap.
                    Logger.error("YSDK_AD", "load ad image failed: " + e);
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFailed();
                        } else {
                            view.setImageBitmap(result);
                            callback.onLoaded();
                        }
                    }
                });
            }
        }, "YSDK_AD_LOADER").start();
    }
}
