/*
 * Handles the server reply to a share request. On success it starts ShareImageTask to fetch the
 * returned image and reports success; otherwise it reports the error code and message.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.share.impl.ShareRet;

import java.io.File;

class ShareImageListener implements ResponseCallback {
    final File imageFile;
    final ShareModule shareModule;
    final ShareRet.ShareType shareType;
    final String summary;
    final String title;

    ShareImageListener(ShareModule shareModule, File imageFile, ShareRet.ShareType shareType, String title, String summary) {
        this.shareModule = shareModule;
        this.imageFile = imageFile;
        this.shareType = shareType;
        this.title = title;
        this.summary = summary;
    }

    @Override
    public void onResponse(Object response) {
        // The reply is cast to QqShareResponse, so any other type throws ClassCastException here.
        Logger.info(response.toString());
        QqShareResponse qqShareResponse = (QqShareResponse) response;
        if (qqShareResponse.resultCode == 0) {
            new ShareImageTask(this, qqShareResponse).execute(new Object[0]);
            // fromCapture is cleared as soon as the task is started, before the image has finished
            // downloading.
            this.shareModule.fromCapture = false;
            this.shareModule.reportShareApi(0, "0", "", "requestWX");
        } else {
            Logger.warn("share get bad response");
            this.shareModule.reportShareApi(-1, String.valueOf(qqShareResponse.errorCode), qqShareResponse.errorMsg, "requestWX");
        }
        // Runs after either branch, so the local image is scheduled for deletion at VM exit
        // whether or not the request succeeded.
        this.imageFile.deleteOnExit();
    }
}
