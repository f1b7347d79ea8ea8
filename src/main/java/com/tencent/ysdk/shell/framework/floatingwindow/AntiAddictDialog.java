/*
 * Shows an alert built from an anti-addiction result, with one positive button whose action
 * depends on the result's type and modal flag. When the result forces a logout, back and outside
 * touch cannot dismiss the dialog. Confirming then opens any link page so that it cannot be
 * closed, logs the user out and reports a failed login.
 */
package com.tencent.ysdk.shell.framework.floatingwindow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.LoginManager;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.WebLauncher;

import java.util.HashMap;

/**
 * YSDK 防沉迷提示框。指令 type 1 为提示，2 为强制下线，3 为打开链接；type 2 或 modal 为 1 时提示框不能关闭，
 * 确认即下线。
 */
public class AntiAddictDialog extends AlertDialog {
    private final Activity activity;
    private final AntiAddictRet ret;

    public AntiAddictDialog(Activity activity, AntiAddictRet ret, boolean isTimeLimit) {
        super(activity);
        this.activity = activity;
        this.ret = ret;
        // Forced for type 2 or modal 1. For example, type 1 with modal 1 is forced, while type 3
        // with modal 0 is not.
        final boolean forceLogout = ret.type == 2 || ret.modal == 1;
        setTitle(ret.title);
        setMessage(ret.content);
        setCancelable(!forceLogout);
        setCanceledOnTouchOutside(!forceLogout);
        setButton(BUTTON_POSITIVE, forceLogout ? "退出游戏" : "知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onConfirm(forceLogout);
            }
        });
        Logger.info("YSDK.AntiAddictDialog", "isTimeLimit:" + isTimeLimit + " " + ret);
    }

    private void onConfirm(boolean forceLogout) {
        // Only type 3 with a non-empty url opens a page. The same forced flag decides whether the
        // web dialog can be closed.
        if (ret.type == 3 && !TextUtils.isEmpty(ret.url)) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("webview_outer_close", forceLogout ? "false" : "true");
            WebLauncher.open(activity, ret.url, null, 2, params, null);
        }
        // Runs after the link is opened, so a forced type-3 result both shows its page and ends
        // the session.
        if (forceLogout) {
            LoginManager.getInstance().logout();
            UserLoginRet loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 3105;
            loginRet.msg = "anti addiction logout";
            LoginManager.getInstance().notifyLoginResult(loginRet);
        }
    }
}
