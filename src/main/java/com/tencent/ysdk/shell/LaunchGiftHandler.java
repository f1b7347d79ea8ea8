/*
 * Keeps the launch-gift state for the game. handleIntent records whether the launch carried the
 * launch flag and its extra parameter, and checkLaunchGift reports that flag. showLaunchGiftView
 * triggers the launch-gift feature and clears the flag. A listener registered by the game receives
 * gift results through notifyLaunchGiftToGame. The uid set by the game is read back by getGameUid
 * and checked when the view is shown.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.text.TextUtils;

import com.tencent.ysdk.module.launchgift.OnLaunchGiftListener;

/**
 * 启动礼包处理类
 */
public class LaunchGiftHandler extends BaseModule implements LaunchGiftApi {
    private String gameUid;
    /**
     * Set by handleIntent and cleared by showLaunchGiftView. It is false until an intent carries
     * the flag.
     */
    private boolean launchFromYyb;
    private OnLaunchGiftListener giftListener;
    private String launchExtraParam;

    public LaunchGiftHandler() {
        super();
        this.moduleName = "launchGift";
        gameUid = "";
        launchExtraParam = "";
        launchFromYyb = false;
    }

    @Override
    public String getGameUid() {
        return gameUid;
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void handleIntent(Intent intent) {
        try {
            // The current value is the default, so an intent without the extra keeps the earlier
            // flag instead of resetting it.
            launchFromYyb = intent.getBooleanExtra("INTENT_LAUNCH_FROM_YYB", launchFromYyb);

            String data = intent.getStringExtra("INTENT_LAUNCH_FROM_YYB_PARAM");
            // A missing or empty parameter leaves the previous value in place, so the last
            // non-empty parameter is kept.
            if (!TextUtils.isEmpty(data)) {
                launchExtraParam = data;
            }
            Logger.debug("YSDK_LAUNCH_GIFT", "handleIntent isLaunchFromYYB:" + launchFromYyb);
        } catch (Exception e) {
            // A failure, such as a null intent, is only logged and leaves the fields as they were.
            Logger.error("YSDK_LAUNCH_GIFT", "handleIntent isLaunchFromYYB fail");
        }
    }

    @Override
    public void notifyLaunchGiftToGame(LaunchGiftRequest request) {
        try {
            // Nothing is delivered unless a listener has been registered and a request is given.
            // ret, data and msg are passed on unchanged.
            if ((this.giftListener != null) && (request != null)) {
                Logger.debug("YSDK_LAUNCH_GIFT", "LaunchGift send to game success: onLaunchGiftListener is calling ");
                giftListener.notifyLaunchGift(request.ret, request.data, request.msg);
                Logger.debug("YSDK_LAUNCH_GIFT", "LaunchGift send to game success: onLaunchGiftListener is called ");
            } else {
                Logger.error("YSDK_LAUNCH_GIFT", "LaunchGift send to game has Exception: onLaunchGiftListener is Null or launchGiftData is Null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("YSDK_LAUNCH_GIFT", "LaunchGift send to game has Exception:" + e.getMessage());
        }
    }

    @Override
    public boolean checkLaunchGift() {
        Logger.debug("YSDK_LAUNCH_GIFT", "checkLaunchGift isLaunchFromYYB:" + launchFromYyb);
        return launchFromYyb;
    }

    @Override
    public String getLaunchExtraParam() {
        return launchExtraParam;
    }

    @Override
    public void regOnLaunchGiftListener(OnLaunchGiftListener listener) {
        this.giftListener = listener;
        Logger.debug("YSDK_LAUNCH_GIFT", "regOnLaunchGiftListener success :" + listener.toString());
    }

    @Override
    public void setGameUID(String uid) {
        this.gameUid = uid;
    }

    @Override
    public void showLaunchGiftView() {
        // An empty uid is only logged; the view is still requested.
        if (TextUtils.isEmpty(getGameUid())) {
            Logger.error("YSDK_DOCTOR", "showLaunchGiftView send to sdk with extraData uid is null");
        } else {
            Logger.debug("YSDK_LAUNCH_GIFT", "showLaunchGiftView send to sdk with extraData uid:" + getGameUid());
        }
        ImmersiveIconManager.getInstance().performFeature("launchGift");
        // Clearing the flag makes checkLaunchGift return false until handleIntent sees the flag
        // again.
        launchFromYyb = false;
    }
}
