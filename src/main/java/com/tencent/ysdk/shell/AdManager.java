/*
 * Fetches splash-ad settings from the server when init is called and, when the reply names an
 * image, shows the ad on the main thread over the activity YSDKCore holds at that moment. A single
 * shared instance is created lazily, and the request result is handed to the main thread before
 * any UI work.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKCore;

/** Asks YSDK's server for a splash ad when the SDK starts and shows it (SplashAd) over the current activity. */
public class AdManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile AdManager instance;

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        RequestDispatcher.getInstance().post(new AdInfoRequest(new ResponseCallback<AdInfoResponse>() {
            @Override
            public void onResult(final AdInfoResponse response) {
                // A non-zero result code or an empty image URL ends quietly with nothing shown.
                if (response.resultCode != 0 || TextUtils.isEmpty(response.imageUrl)) {
                    Logger.debug("YSDK_AD", "no splash ad: " + response);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = YSDKCore.getInstance().getActivity();
                        if (activity == null || activity.isFinishing()) {
                            Logger.debug("YSDK_AD", "no activity for the splash ad");
                            return;
                        }
                        new SplashAd(response.imageUrl, response.actionUrl).show();
                    }
                });
            }
        }));
    }
}
