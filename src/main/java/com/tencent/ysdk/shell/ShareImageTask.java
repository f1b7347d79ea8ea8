/*
 * Background step of an image share. It downloads the image named in a successful server response
 * into the cache and reports the download result. Then, on the main thread, it hands the file to
 * the share target chosen by the listener's share type. It reads the share module, title and
 * summary from the ShareImageListener that created it.
 */
package com.tencent.ysdk.shell;

import android.os.AsyncTask;

import com.tencent.ysdk.module.share.impl.ShareRet;

import java.io.File;
import java.io.IOException;

class ShareImageTask extends AsyncTask {
    /**
     * Written in doInBackground and read in onPostExecute. It stays null when the download throws.
     */
    File imageFile;
    final ShareImageListener listener;
    final QqShareResponse response;

    ShareImageTask(ShareImageListener shareImageListener, QqShareResponse qqShareResponse) {
        super();
        this.listener = shareImageListener;
        this.response = qqShareResponse;
    }

    @Override
    protected Object doInBackground(Object[] objArr) {
        try {
            // Code 0 is reported only after downloadFileToCache returns. An IOException reports -1
            // with downloadImageError instead.
            this.imageFile = this.listener.shareModule.downloadFileToCache(this.response.imageUrl);
            ShareModule shareModule = this.listener.shareModule;
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(0);
            shareModule.reportShareApi(0, sb.toString(), "", "requestWX_Download_Image");
        } catch (IOException e) {
            e.printStackTrace();
            ShareModule shareModule2 = this.listener.shareModule;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("");
            sb2.append(-1);
            shareModule2.reportShareApi(-1, sb2.toString(), "downloadImageError", "requestWX_Download_Image");
        }
        // Marks the listener's local image for deletion at VM exit, not the downloaded file.
        this.listener.imageFile.deleteOnExit();
        return null;
    }

    @Override
    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        File file = this.imageFile;
        // Nothing is shared when the download failed or the file is gone. Share types other than
        // BBS, WXFriend and WXTimeLine are ignored.
        if (file != null && file.exists()) {
            ShareRet.ShareType shareType = this.listener.shareType;
            if (shareType == ShareRet.ShareType.BBS) {
                BbsShare bbsShare = this.listener.shareModule.bbsShare;
                File file2 = this.imageFile;
                ShareImageListener shareImageListener = this.listener;
                // The BBS target receives a fixed page address together with the title and
                // summary.
                bbsShare.shareToBbs(file2, shareImageListener.title, shareImageListener.summary, "http://community.example/open/mobile/community/index.html#/edit?posttag=103&screenshot=1");
            } else if (shareType == ShareRet.ShareType.WXFriend) {
                WeChatShare weChatShare = this.listener.shareModule.wxShare;
                File file3 = this.imageFile;
                ShareImageListener shareImageListener2 = this.listener;
                weChatShare.sendImageToSession(file3, shareImageListener2.title, shareImageListener2.summary);
            } else if (shareType == ShareRet.ShareType.WXTimeLine) {
                WeChatShare weChatShare2 = this.listener.shareModule.wxShare;
                File file4 = this.imageFile;
                ShareImageListener shareImageListener3 = this.listener;
                weChatShare2.sendImageToTimeline(file4, shareImageListener3.title, shareImageListener3.summary);
            }
        }
    }
}
