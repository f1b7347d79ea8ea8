package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.Logger;

/**
 * The shell's web view for its H5 pages (pay, captcha, login): JavaScript and DOM storage on, sized by the given
 * width/height (-1 fills the parent). It stays hidden until the page signals it is ready (onPageReady).
 */
public class BrowserWebView extends WebView {
    public BrowserWebView(Context context) {
        this(context, -1.0F, -1.0F);
    }

    public BrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrowserWebView(Context context, float width, float height) {
        super(context);
        init();
        setLayoutParams(new ViewGroup.LayoutParams(width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) width,
                height < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : (int) height));
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
    }

    public void onPageReady() {
        Logger.debug("YSDK.BrowserWebView", "page ready");
        setVisibility(VISIBLE);
    }

    public void release() {
        stopLoading();
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        destroy();
    }
}
