/*
 * Background job that downloads the cache's avatar URL, decodes it and stores the bitmap back into
 * AvatarCache. The bitmap is then set on the ImageView via view.post, so the view is touched only
 * on its UI thread.
 */
package com.tencent.ysdk.shell.framework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

class AvatarDownloadTask implements Runnable {
    final AvatarCache cache;
    final ImageView view;

    AvatarDownloadTask(AvatarCache cache, ImageView view) {
        this.cache = cache;
        this.view = view;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(cache.avatarUrl);
            InputStream in = url.openStream();
            Bitmap bmp = BitmapFactory.decodeStream(in);
            in.close();
            // If decoding yields null, nothing is stored and the view is left unchanged; any
            // network or URL exception is printed and swallowed.
            if (bmp != null) {
                cache.bitmap = bmp;
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.setImageBitmap(cache.bitmap);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
