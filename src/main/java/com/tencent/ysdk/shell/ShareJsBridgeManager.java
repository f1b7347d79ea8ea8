/*
 * Turns the page's link-share commands into ShareModule calls through one shared routine. Each
 * public command wraps its target method in a UrlShare and hands it to shareUrl, which reads the
 * query parameters, checks them and the module, and answers the page. The singleton has no fields,
 * so calls from different pages don't affect each other.
 */
package com.tencent.ysdk.shell;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

/**
 * The URL-share commands of the JS bridge: the page's title, url, summary, picture and extInfo go to the share module
 * ("share"); the page hears at once whether the share was started (the result goes to the game's ShareCallBack).
 */
public class ShareJsBridgeManager {
    /**
     * Created eagerly; with no instance state, one object serves every bridge.
     */
    private static final ShareJsBridgeManager INSTANCE = new ShareJsBridgeManager();

    public static ShareJsBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Lets the four target commands reuse shareUrl's checks and replies; they differ only in which
     * ShareModule method they call.
     */
    private interface UrlShare {
        void share(ShareModule module, String title, String url, String desc, String imageUrl, String extInfo);
    }

    /**
     * Replies -1 when the url parameter is missing or empty, and -3 when no module named "share"
     * is registered or it is not a ShareModule. Otherwise it replies with an empty string right
     * after handing off the share. The title, summary, imageUrl and extInfo parameters are
     * optional and may arrive as null. For example, a query holding only title=T replies -1
     * without touching the module.
     */
    private void shareUrl(JsBridge bridge, Uri uri, int seqId, String method, String callback, UrlShare target) {
        String url = uri.getQueryParameter("url");
        if (TextUtils.isEmpty(url)) {
            bridge.sendResult(callback, seqId, method, -1);
            return;
        }
        BaseModule module = ModuleManager.getInstance().getModule("share");
        if (!(module instanceof ShareModule)) {
            bridge.sendResult(callback, seqId, method, -3);
            return;
        }
        target.share((ShareModule) module, uri.getQueryParameter("title"), url, uri.getQueryParameter("summary"),
                uri.getQueryParameter("imageUrl"), uri.getQueryParameter("extInfo"));
        bridge.sendResult(callback, seqId, method, "");
    }

    public void shareURLToWXFriend(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        shareUrl(bridge, uri, seqId, method, callback, new UrlShare() {
            @Override
            public void share(ShareModule m, String title, String url, String desc, String imageUrl, String extInfo) {
                m.shareURLToWXFriend(title, url, desc, imageUrl, extInfo);
            }
        });
    }

    public void shareURLToWXTimeline(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        shareUrl(bridge, uri, seqId, method, callback, new UrlShare() {
            @Override
            public void share(ShareModule m, String title, String url, String desc, String imageUrl, String extInfo) {
                m.shareURLToWXTimeline(title, url, desc, imageUrl, extInfo);
            }
        });
    }

    public void shareURLToQQFriend(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        shareUrl(bridge, uri, seqId, method, callback, new UrlShare() {
            @Override
            public void share(ShareModule m, String title, String url, String desc, String imageUrl, String extInfo) {
                m.shareURLToQQFriend(title, url, desc, imageUrl, extInfo);
            }
        });
    }

    public void shareURLToQZone(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        shareUrl(bridge, uri, seqId, method, callback, new UrlShare() {
            @Override
            public void share(ShareModule m, String title, String url, String desc, String imageUrl, String extInfo) {
                m.shareURLToQZone(title, url, desc, imageUrl, extInfo);
            }
        });
    }

    /** The panel of URL share targets (ShareHelper's panel is not in this app): not supported. */
    public void shareURLPanelView(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        bridge.sendResult(callback, seqId, method, -3);
    }
}
