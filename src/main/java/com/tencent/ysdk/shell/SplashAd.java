/*
 * Shows a full-screen image ad in its own window, added through the activity's WindowManager, and
 * loads the image into it asynchronously. The ad closes on skip, on an image click, on load
 * failure or after a countdown. show() must call displayAd() first, because that builds the views
 * AdLoader draws into. The inflated views and the WindowManager stay in fields and are reused on
 * later shows. hideAd() is the only exit path and is synchronized, since the skip button, the
 * image click, the failure callback and the timer can all reach it.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;

public class SplashAd {
    /**
     * Passed to the click record and to both stat events. It is set once in the constructor and
     * never changed.
     */
    private String actionUrl;
    private ImageView adImage;
    private RelativeLayout adView;
    private String imageUrl;
    private int screenHeight;
    private int screenWidth;
    private TextView skipButton;
    private WindowManager windowManager;

    public SplashAd(String imageUrl, String actionUrl) {
        this.imageUrl = imageUrl;
        this.actionUrl = actionUrl;
    }

    /**
     * Hides the view first, then detaches it only while it is still attached, so a second call
     * (skip followed by the timer) only sets GONE again. Any exception, including a null adView
     * when show() never ran, is caught and printed.
     */
    private synchronized void hideAd() {
        try {
            this.adView.setVisibility(View.GONE);
            if (this.adView.getParent() != null) {
                this.windowManager.removeView(this.adView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayAd() {
        if (this.windowManager == null) {
            this.windowManager = (WindowManager) YSDKCore.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
        }
        // Views are inflated from the plugin context only once. If any of the three is missing,
        // all are rebuilt together, so the skip listener is always on the current button.
        if (this.adImage == null || this.adView == null || this.skipButton == null) {
            this.adView = (RelativeLayout) LayoutInflater.from(YSDKCore.getInstance().getPluginContext()).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_ad"), null);
            this.adImage = (ImageView) this.adView.findViewById(ResourceIds.getIdId("com_tencent_ysdk_ad_imageView"));
            this.skipButton = (TextView) this.adView.findViewById(ResourceIds.getIdId("com_tencent_ysdk_ad_jumpover"));
            this.skipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashAd.this.hideAd();
                }
            });
        }
        // The size is measured again on every show, so the window matches the screen dimensions at
        // that moment.
        this.screenWidth = DisplayUtils.getScreenWidth(YSDKCore.getInstance().getAppContext());
        this.screenHeight = DisplayUtils.getScreenHeight(YSDKCore.getInstance().getAppContext());
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        layoutParams.height = this.screenHeight;
        layoutParams.width = this.screenWidth;
        // Calling addView on a view that is already attached would throw, so an attached view only
        // has its layout updated.
        if (this.adView.getParent() == null) {
            this.windowManager.addView(this.adView, layoutParams);
        } else {
            this.windowManager.updateViewLayout(this.adView, layoutParams);
        }
        this.adView.setVisibility(View.VISIBLE);
        // Set on every show, replacing the previous listener. A click records the action URL,
        // reports the click event, then closes the ad.
        this.adImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PushRecordStore.saveRecord(YSDKCore.getInstance().getActivity(), SplashAd.this.actionUrl, 2);
                LoginEventReporter.reportEventWithLogin("YSDK_AD_CLICK_AD", 0, SplashAd.this.actionUrl, null);
                SplashAd.this.hideAd();
            }
        });
    }

    public void show() {
        displayAd();
        // The callback can rely on adImage and skipButton being non-null, because displayAd() has
        // already run.
        AdLoader.load(this.imageUrl, this.adImage, new AdLoader.LoadCallback() {
            @Override
            public void onLoaded() {
                // The label starts at 2, and the timers at 1000 and 2000 ms set it to 1 and then
                // 0. The label therefore shows 2, 1, 0 one second apart before the 3000 ms hide.
                SplashAd.this.skipButton.setText("跳过 2");
                // Counts the skip label down and closes the ad after three seconds
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashAd.this.hideAd();
                        HashMap hashMap = new HashMap();
                        hashMap.put("ACTION_URL", SplashAd.this.actionUrl);
                        hashMap.put("IMAGE_URL", SplashAd.this.imageUrl);
                        LoginEventReporter.reportEventWithLogin("YSDK_AD_JUMP_OVER_AD", 0, "", null);
                    }
                }, 3000);
                // new Handler() binds to the calling thread's Looper. onLoaded must therefore be
                // delivered on a thread that has one, and that thread is also where these views
                // are touched.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashAd.this.skipButton.setText("跳过 0");
                    }
                }, 2000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SplashAd.this.skipButton.setText("跳过 1");
                    }
                }, 1000);
            }

            // A failed image load removes the window at once instead of leaving an empty overlay.
            @Override
            public void onFailed() {
                SplashAd.this.hideAd();
            }
        });
    }
}
