/*
 * Builds a full-screen dialog on the core's current activity that holds a JavaScript-enabled
 * WebView, loads the url into it, and passes page start, page finish and dismissal on to an
 * optional listener. The dialog is returned so the caller can dismiss it.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.ysdk.shell.framework.YSDKCore;
import com.tencent.ysdk.shell.framework.web.browser.WebBrowser;

import java.util.HashMap;

/**
 * 在当前 Activity 上以全屏窗口打开一个网页（防沉迷实名、游客窗口），关闭时通知监听者。
 * 参数 webview_outer_close 为 "false" 时窗口不能被返回键或点击外部关闭。
 */
public class WebLauncher {
    /**
     * Passed to onClose on every dismissal, whether by back key, outside touch or a dismiss() call
     * from code.
     */
    public static final int CLOSE_BY_USER = 1;

    public static Dialog open(Context context, String url, Object extra, int mode, HashMap params,
            final WebBrowser.WebBrowserListener listener) {
        Activity activity = YSDKCore.getInstance().getActivity();
        // Nothing is shown and null is returned when there is no activity or the url is null or
        // empty, so callers must check the result.
        if (activity == null || url == null || url.length() == 0) {
            Logger.warn("YSDK", "WebLauncher open fail, url:" + url);
            return null;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String loadedUrl, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStart();
                }
            }

            @Override
            public void onPageFinished(WebView view, String loadedUrl) {
                if (listener != null) {
                    listener.onPageFinished();
                }
            }
        });
        dialog.setContentView(webView);
        // The dialog can be cancelled unless params hold exactly the string "false" under
        // webview_outer_close. A null map, a missing key or "true" leave it cancelable.
        boolean outerClose = params == null || !"false".equals(params.get("webview_outer_close"));
        dialog.setCancelable(outerClose);
        // The listener is set before show, so even an immediate dismissal reaches onClose.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onClose(CLOSE_BY_USER);
                }
            }
        });
        webView.loadUrl(url);
        dialog.show();
        return dialog;
    }
}
