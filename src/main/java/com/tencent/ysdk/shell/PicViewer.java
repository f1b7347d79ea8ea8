/*
 * Builds a full-screen dialog that holds one ImageView. show sets the list and the start index.
 * load fetches the current url's bitmap on a background thread and sets it on the main thread. The
 * tap handler advances index and calls load again, so index is state shared between the two. show
 * must run first, because load and the tap handler use the fields it sets.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/** Shows a page's pictures full screen: one at a time from the given index; a tap shows the next, the last closes. */
public class PicViewer {
    private final Activity activity;
    private Dialog dialog;
    private List<String> urls = new ArrayList<String>();
    private int index;
    private ImageView imageView;

    private PicViewer(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call makes a new viewer, so no state carries over between calls.
     */
    public static PicViewer getInstance(Activity activity) {
        return new PicViewer(activity);
    }

    public void show(ArrayList<String> urls, int index) {
        if (activity == null || urls == null || urls.isEmpty()) {
            return;
        }
        this.urls = urls;
        // Clamps a too-large index to the last picture: index 7 with 3 urls gives 2.
        this.index = Math.min(index, urls.size() - 1);
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With 3 urls, a tap at index 1 moves to 2, and a tap at index 2 dismisses the
                // dialog.
                if (PicViewer.this.index + 1 < PicViewer.this.urls.size()) {
                    PicViewer.this.index++;
                    load();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
        load();
    }

    private void load() {
        // The url is read before the background hop, so a later tap that changes index does not
        // change which picture this load fetches.
        final String url = urls.get(index);
        ThreadManager.getInstance().runInBackground(new Runnable() {
            @Override
            public void run() {
                DisplayUtils.loadBitmap(url, new DisplayUtils.BitmapCallback() {
                    @Override
                    public void onSuccess(final Bitmap bitmap) {
                        // Views must be touched on the main thread, so the bitmap is handed back
                        // there.
                        ThreadManager.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // A failed load only logs, and the previous picture stays on screen.
                        Logger.warn("YSDK.PicViewer", "load failed " + url);
                    }
                });
            }
        });
    }
}
