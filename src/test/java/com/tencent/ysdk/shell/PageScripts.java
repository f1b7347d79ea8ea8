package com.tencent.ysdk.shell;

import android.webkit.WebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Robolectric's web view keeps only the last URL loaded; this one also keeps every script the app hands to a page
 * (javascript: URLs: the JS bridge's replies and notices), in order, so that a reply followed at once by another
 * script is still seen (the JS-bridge tests and the start command's host).
 */
@Implements(WebView.class)
public class PageScripts extends ShadowWebView {
    public static final List<String> LOADED = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    @Override
    protected void loadUrl(String url) {
        if (url != null && url.startsWith("javascript:")) {
            LOADED.add(url);
        }
        super.loadUrl(url);
    }
}
