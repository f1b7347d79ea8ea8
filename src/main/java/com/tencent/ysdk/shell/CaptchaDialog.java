/*
 * Shows an untitled dialog holding a BrowserWebView that loads the captcha page, and turns the
 * page's local broadcasts into a single VerifyListener callback. run() moves show() onto the UI
 * thread. show() registers the receiver before loading the page. The receiver parses each
 * broadcast and calls answer(), which reports the result and dismisses the dialog. The dismiss
 * listener unregisters the receiver and reports a close, which answer() drops if a result was
 * already given.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;

import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.framework.web.browser.BrowserWebView;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowserFactory;

/**
 * 防水墙验证：在 YSDK 浏览器中打开验证页，结果由 JS 桥以本地广播送回
 * （YSDK_CAPTCHA_JSB_DATA: ret=0&ticket=... 成功；其他 ret 失败；STATUS 类型 ret=1002 为关闭）
 */
public class CaptchaDialog implements Runnable {
    private static final String ACTION = "com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_ACTION_RECEIVER";
    private static final int PAGE_ID = 32;

    public interface VerifyListener {
        void onCaptchaVerifyFail(int key, int errorCode, String errMsg);

        void onCaptchaVerifySucc(String ticket);
    }

    private final Activity activity;
    private final VerifyListener listener;
    private Dialog dialog;
    /**
     * Set on the first answer() and never cleared, so each instance reports at most one result.
     */
    private boolean answered;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("YSDK_CAPTCHA_JSB_TYPE");
            // Prefixing "?" turns the key=value payload into a query string that Uri can parse.
            // For example, "ret=0&ticket=abc" becomes "?ret=0&ticket=abc", which gives ret "0" and
            // ticket "abc". A missing extra becomes "?null", so ret reads as null.
            Uri data = Uri.parse("?" + intent.getStringExtra("YSDK_CAPTCHA_JSB_DATA"));
            String ret = data.getQueryParameter("ret");
            if ("com.tencent.ysdk.YSDK_CAPTCHA_VERIFY_RESULT_TYPE".equals(type)) {
                String ticket = data.getQueryParameter("ticket");
                // The success branch needs both ret "0" and a non-empty ticket. Any other pair
                // sends the parsed ret and the page's msg to answer() instead.
                if ("0".equals(ret) && !TextUtils.isEmpty(ticket)) {
                    answer(0, ticket, null);
                } else {
                    answer(parseInt(ret), null, data.getQueryParameter("msg"));
                }
            } else if ("1002".equals(ret)) {
                answer(-2, null, "captcha closed");
            }
        }
    };

    public CaptchaDialog(Activity activity, VerifyListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Returns -1 for a null or non-numeric ret, such as "abc".
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The one-shot guard matters because dialog.dismiss() fires the dismiss listener, which calls
     * answer() again. That nested call must return at once, which is why answered is set before
     * dismissing. dialog must already have been created by show(). The failure callback always
     * passes key 0.
     */
    private void answer(int errorCode, String ticket, String msg) {
        if (answered) {
            return;
        }
        answered = true;
        if (errorCode == 0) {
            listener.onCaptchaVerifySucc(ticket);
        } else {
            listener.onCaptchaVerifyFail(0, errorCode, msg);
        }
        dialog.dismiss();
    }

    @Override
    public void run() {
        // show() builds views and a dialog, so it is handed to TaskExecutor.runOnUiThread rather
        // than run on the caller's thread.
        TaskExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
    }

    private void show() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        BrowserWebView webView = new BrowserWebView(activity, -1.0F, -1.0F);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Registered before loadUrl so no broadcast from the page can arrive unheard. Both here
        // and in onDismiss the app context's LocalBroadcastManager is used, so unregister matches
        // this registration.
        LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext()).registerReceiver(receiver, new IntentFilter(ACTION));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext()).unregisterReceiver(receiver);
                // A user closing the dialog is reported as -2 "captcha closed". After a real
                // result this call is a no-op because of answered.
                answer(-2, null, "captcha closed");
            }
        });
        WebBrowserFactory.create(PAGE_ID, webView).loadUrl(UrlBuilder.build("/captcha/index.html"));
        dialog.show();
    }
}
