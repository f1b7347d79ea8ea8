/*
 * Implements the login UI contract with a YsdkLoginDialog. attachLoginUiConfig stores the game's
 * config, startLogin turns it into a LoginConfig and shows a new dialog on the given activity, and
 * the other calls hide, dismiss or reopen that dialog. The dialog and activity fields hold the one
 * current login page, and visibility changes reach the registered IYsdkLoginUiCallback.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.DialogInterface;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.IYsdkLoginUiCallback;

/**
 * YSDK标准登录页：按游戏的登录配置展示 YsdkLoginDialog
 */
public class StandardLoginUi implements IYSDKLoginUi {
    private YsdkLoginConfig config;
    private IYsdkLoginUiCallback uiCallback;
    private YsdkLoginDialog dialog;
    private Activity activity;

    @Override
    public void attachLoginUiConfig(YsdkLoginConfig config) {
        this.config = config;
    }

    /**
     * Builds a platform bit mask: QQ sets 4, WX 8 and Phone 16, while other platforms add nothing;
     * e.g. QQ and Phone give 20. With no config, the mask is 0, the close button is hidden and the
     * agreements are null.
     */
    private LoginConfig toLoginConfig() {
        int mask = 0;
        boolean closeVisible = false;
        java.util.Map<String, String> agreements = null;
        if (config != null) {
            ePlatform[] platforms = config.getLoginPlatforms();
            if (platforms != null) {
                for (ePlatform platform : platforms) {
                    if (platform == ePlatform.QQ) {
                        mask |= 4;
                    } else if (platform == ePlatform.WX) {
                        mask |= 8;
                    } else if (platform == ePlatform.Phone) {
                        mask |= 16;
                    }
                }
            }
            closeVisible = config.isShowCloseButton();
            agreements = config.getPrivacyInfo();
        }
        return new LoginConfig(mask, closeVisible, agreements);
    }

    @Override
    public void startLogin(Activity activity) {
        this.activity = activity;
        // Dismisses any earlier dialog first, so at most one login page is held.
        dismissLoginUi();
        dialog = new YsdkLoginDialog(activity, toLoginConfig());
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (uiCallback != null) {
                    uiCallback.onLoginUiVisibleChanged(true);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void restartLogin() {
        // Reopens on the activity of the last startLogin only while it is still alive; after
        // onActivityDestroy the field is null and this does nothing.
        if (activity != null && !activity.isFinishing()) {
            startLogin(activity);
        }
    }

    @Override
    public void setLoginUiCallback(IYsdkLoginUiCallback callback) {
        this.uiCallback = callback;
    }

    @Override
    public void dismissLoginUi() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not showing, so a later hideLoginUi does nothing; dismissing reports
        // no visibility change.
        dialog = null;
    }

    @Override
    public void hideLoginUi() {
        if (dialog != null) {
            // hide keeps the dialog object, unlike dismissLoginUi.
            dialog.hide();
            if (uiCallback != null) {
                uiCallback.onLoginUiVisibleChanged(false);
            }
        }
    }

    @Override
    public void showLoading() {
        LoadingManager.getInstance().show(null);
    }

    @Override
    public void hideLoading() {
        LoadingManager.getInstance().hide();
    }

    @Override
    public void onActivityDestroy() {
        dismissLoginUi();
        activity = null;
    }

    @Override
    public void onLoginUiClose() {
        dismissLoginUi();
    }
}
