/*
 * Declares the share operations a game calls. Bitmap shares go either to a generic share or to QQ,
 * Qzone, a WX chat or the WX timeline. Link shares go to the same four targets, given as title,
 * target URL, description and image URL. It also takes a pluggable screen capturer with a capture
 * trigger, the platform reply plumbing (the WX intent check and the activity result) and the
 * ShareCallBack that hears outcomes.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;

/** The share module's interface ("share"). */
public interface ShareApi {
    void share(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQZone(Bitmap bitmap, String title, String description, String extInfo);

    void shareToQQFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareToWXTimeline(Bitmap bitmap, String title, String description, String extInfo);

    void shareToWXFriend(Bitmap bitmap, String title, String description, String extInfo);

    void shareURLToQZone(String title, String targetUrl, String desc, String imageUrl, String extInfo);

    void shareURLToQQFriend(String title, String targetUrl, String desc, String imageUrl, String extInfo);

    void shareURLToWXTimeline(String title, String targetUrl, String desc, String imageUrl, String extInfo);

    void shareURLToWXFriend(String title, String targetUrl, String desc, String imageUrl, String extInfo);

    void setScreenCapturer(IScreenImageCapturer capturer);

    void captureScreen();

    boolean checkWXCallBack(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void regShareCallBack(ShareCallBack callBack);
}
