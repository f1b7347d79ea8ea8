/*
 * Stand-in for the X5 web view SDK's WebView (the maker's browser core, which can't be had): the system
 * android.webkit.WebView, which X5 itself falls back to when its core is absent.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
