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
    protected Object doInBackground(Object[] params) {
        try {
            // Code 0 is reported only after downloadFileToCache returns. An IOException reports -1
            // with downloadImageError instead.
            this.imageFile = this.listener.shareModule.downloadFileToCache(this.response.imageUrl);
            this.listener.shareModule.reportShareApi(0, "0", "", "requestWX_Download_Image");
        } catch (IOException e) {
            e.printStackTrace();
            this.listener.shareModule.reportShareApi(-1, "-1", "downloadImageError", "requestWX_Download_Image");
        }
        // Marks the listener's local image for deletion at VM exit, not the downloaded file.
        this.listener.imageFile.deleteOnExit();
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        File file = this.imageFile;
        // Nothing is shared when the download failed or the file is gone. Share types other than
        // BBS, WXFriend and WXTimeLine are ignored.
        if (file != null && file.exists()) {
            ShareRet.ShareType shareType = this.listener.shareType;
            if (shareType == ShareRet.ShareType.BBS) {
                // The BBS target receives a fixed page address together with the title and
                // summary.
                this.listener.shareModule.bbsShare.shareToBbs(this.imageFile, this.listener.title, this.listener.summary, "http://community.example/open/mobile/community/index.html#/edit?posttag=103&screenshot=1");
            } else if (shareType == ShareRet.ShareType.WXFriend) {
                this.listener.shareModule.wxShare.sendImageToSession(this.imageFile, this.listener.title, this.listener.summary);
            } else if (shareType == ShareRet.ShareType.WXTimeLine) {
                this.listener.shareModule.wxShare.sendImageToTimeline(this.imageFile, this.listener.title, this.listener.summary);
            }
        }
    }
}
