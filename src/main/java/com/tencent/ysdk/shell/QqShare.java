/*
 * Builds the parameter Bundle that QQ Connect expects, then calls shareToQQ or shareToQzone on the
 * given Tencent instance. Each call passes the current YSDKCore activity and the stored listener.
 * Image shares send req_type REQ_TYPE_IMAGE with a local path, and page shares send REQ_TYPE_URL
 * with a target url and an image url. The send* methods only forward to the share* ones.
 */
package com.tencent.ysdk.shell;

import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * Share to QQ friends and Qzone through QQ Connect: an image (a local file handed out by the FileProvider, or the
 * share server's image) or a web page (title, url, summary, picture).
 */
public class QqShare {
    static final int REQ_TYPE_URL = 1;
    static final int REQ_TYPE_IMAGE = 5;
    private final Tencent tencent;
    private final IUiListener listener;

    public QqShare(Tencent tencent, IUiListener listener) {
        this.tencent = tencent;
        this.listener = listener;
    }

    /**
     * Both bundle builders put title, summary and appName. The image builder also adds
     * imageLocalUrl, so the path must be a file the QQ app can read, such as one handed out
     * through the FileProvider.
     */
    private Bundle imageBundle(String imagePath, String title, String desc) {
        Bundle params = new Bundle();
        params.putInt("req_type", REQ_TYPE_IMAGE);
        params.putString("imageLocalUrl", imagePath);
        params.putString("title", title);
        params.putString("summary", desc);
        // The app name is read from the app context each time a bundle is built.
        params.putString("appName", PackageInfoUtil.getAppName(YSDKCore.getInstance().getAppContext()));
        return params;
    }

    /**
     * The page bundle carries a link plus its picture url instead of a local file path.
     */
    private Bundle urlBundle(String title, String url, String desc, String imageUrl) {
        Bundle params = new Bundle();
        params.putInt("req_type", REQ_TYPE_URL);
        params.putString("title", title);
        params.putString("targetUrl", url);
        params.putString("summary", desc);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", PackageInfoUtil.getAppName(YSDKCore.getInstance().getAppContext()));
        return params;
    }

    public void shareImageToFriend(String path, String title, String desc) {
        // The share result, success, error or cancel, arrives on the listener given to the
        // constructor.
        tencent.shareToQQ(YSDKCore.getInstance().getActivity(), imageBundle(path, title, desc), listener);
    }

    public void shareImageToQzone(String path, String title, String desc) {
        tencent.shareToQzone(YSDKCore.getInstance().getActivity(), imageBundle(path, title, desc), listener);
    }

    /**
     * Another name for shareImageToFriend; it builds the same bundle and uses the same listener.
     */
    public void sendImageToFriend(String imagePath, String title, String desc) {
        shareImageToFriend(imagePath, title, desc);
    }

    public void sendImageToQzone(String imagePath, String title, String desc) {
        shareImageToQzone(imagePath, title, desc);
    }

    public void shareUrlToFriend(String title, String url, String desc, String imageUrl) {
        tencent.shareToQQ(YSDKCore.getInstance().getActivity(), urlBundle(title, url, desc, imageUrl), listener);
    }

    public void shareUrlToQzone(String title, String url, String desc, String imageUrl) {
        tencent.shareToQzone(YSDKCore.getInstance().getActivity(), urlBundle(title, url, desc, imageUrl), listener);
    }
}
