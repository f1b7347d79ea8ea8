package com.tencent.ysdk.shell.framework.web.browser;

import android.util.SparseArray;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.Logger;

/**
 * The shell's open H5 pages by page id (1 float menu, 64 H5 pay, ...): create() makes a page's WebBrowser with its
 * JS-bridge proxy; the proxies and YSDKCore reach the pages through the other methods.
 */
public class WebBrowserFactory {
    private static final String TAG = "YSDK.WebBrowserFactory";
    private static final SparseArray<WebBrowser> browsers = new SparseArray<WebBrowser>();

    public static synchronized WebBrowser create(int pageId, WebView webView) {
        WebBrowser browser = new WebBrowser(pageId, webView);
        browsers.put(pageId, browser);
        return browser;
    }

    public static synchronized WebBrowser getBrowser(int pageId) {
        return browsers.get(pageId);
    }

    /** Closes a page at its own request (the page's closeWebView call). */
    public static void closeBrowser(int pageId) {
        WebBrowser browser;
        synchronized (WebBrowserFactory.class) {
            browser = browsers.get(pageId);
            browsers.remove(pageId);
        }
        if (browser != null) {
            browser.close(3);
        }
    }

    public static void onX5Ready() {
        Logger.debug(TAG, "x5 ready");
    }

    public static synchronized void onPause() {
        for (int i = 0; i < browsers.size(); i++) {
            browsers.valueAt(i).onPause();
        }
    }

    public static synchronized void onResume() {
        for (int i = 0; i < browsers.size(); i++) {
            browsers.valueAt(i).onResume();
        }
    }
}
