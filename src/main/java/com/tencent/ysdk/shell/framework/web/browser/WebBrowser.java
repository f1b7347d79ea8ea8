package com.tencent.ysdk.shell.framework.web.browser;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.framework.web.jsbridge.YYBJsBridgeProxy;

/**
 * One of the shell's H5 pages: its web view and the JS-bridge proxy that answers the page's jsb:// calls. Made and
 * kept by WebBrowserFactory under a page id.
 */
public class WebBrowser {
    private static final String TAG = "YSDK.WebBrowser";
    public static final String JSB_SCHEME = "jsb://";

    public enum WebBrowserMode {
        DEFAULT, FLOAT_MENU
    }

    public interface WebBrowserListener {
        /** reason: 1 closed by the user, 2 by the host, 3 by the page (closeWebView). */
        void onClose(int reason);

        void onPageFinished();

        void onPageStart();
    }

    private final int pageId;
    private final WebView webView;
    private final YYBJsBridgeProxy proxy;
    private WebBrowserListener listener;
    private WebBrowserMode mode = WebBrowserMode.DEFAULT;
    private boolean autoHide = true;

    WebBrowser(int pageId, WebView webView) {
        this.pageId = pageId;
        this.webView = webView;
        this.proxy = new YYBJsBridgeProxy(webView, webView.getContext(), pageId);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return handleUrl(url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                if (autoHide) {
                    WebBrowser.this.webView.setVisibility(android.view.View.INVISIBLE);
                }
                if (listener != null) {
                    listener.onPageStart();
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                if (autoHide) {
                    WebBrowser.this.webView.setVisibility(android.view.View.VISIBLE);
                }
                if (listener != null) {
                    listener.onPageFinished();
                }
            }
        });
    }

    /** A jsb:// address is a call of the page: the proxy answers it; any other address loads as usual. */
    boolean handleUrl(String url) {
        if (url != null && url.startsWith(JSB_SCHEME)) {
            proxy.invoke(url);
            return true;
        }
        return false;
    }

    public WebView getWebView() {
        return webView;
    }

    public YYBJsBridgeProxy getProxy() {
        return proxy;
    }

    public void setAutoHide(boolean autoHide) {
        this.autoHide = autoHide;
    }

    public void setMode(WebBrowserMode mode) {
        this.mode = mode;
    }

    public void setListener(WebBrowserListener listener) {
        this.listener = listener;
    }

    public void setVisibility(int visibility) {
        webView.setVisibility(visibility);
    }

    public void setEnabled(boolean enabled) {
        webView.setEnabled(enabled);
    }

    public void loadUrl(String url) {
        Logger.debug(TAG, "page " + pageId + " (" + mode + ") loadUrl " + url);
        webView.loadUrl(url);
    }

    /** The page asks to hide the close button; the shell's pages draw none of their own, so it is only logged. */
    public void hideCloseButton() {
        Logger.debug(TAG, "page " + pageId + " hides its close button");
    }

    void close(int reason) {
        proxy.onWebViewClose();
        if (listener != null) {
            listener.onClose(reason);
        }
    }

    void onResume() {
        proxy.onResume();
    }

    void onPause() {
        proxy.onPause();
    }
}
