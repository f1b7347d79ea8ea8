package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;

/** The float menu's web view (in the menu layout), laid out again when the menu's size changes. */
public class FloatWindowWebView extends BrowserWebView {
    public FloatWindowWebView(Context context) {
        super(context);
    }

    public FloatWindowWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshLayout() {
        requestLayout();
    }
}
