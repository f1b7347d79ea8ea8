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

    ShareImageListener(ShareModule shareModule2, File file, ShareRet.ShareType shareType2, String str, String str2) {
        this.shareModule = shareModule2;
        this.imageFile = file;
        this.shareType = shareType2;
        this.title = str;
        this.summary = str2;
    }

    @Override
    public void onResponse(Object obj) {
        // The reply is cast to QqShareResponse, so any other type throws ClassCastException here.
        Logger2.info(obj.toString());
        QqShareResponse qqShareResponse = (QqShareResponse) obj;
        if (qqShareResponse.resultCode == 0) {
            new ShareImageTask(this, qqShareResponse).execute(new Object[0]);
            // fromCapture is cleared as soon as the task is started, before the image has finished
            // downloading.
            this.shareModule.fromCapture = false;
            ShareModule shareModule2 = this.shareModule;
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(0);
            shareModule2.reportShareApi(0, sb.toString(), "", "requestWX");
        } else {
            Logger2.warn("share get bad response");
            ShareModule shareModule3 = this.shareModule;
            StringBuilder sb2 = new StringBuilder();
            sb2.append("");
            sb2.append(qqShareResponse.errorCode);
            shareModule3.reportShareApi(-1, sb2.toString(), qqShareResponse.errorMsg, "requestWX");
        }
        // Runs after either branch, so the local image is scheduled for deletion at VM exit
        // whether or not the request succeeded.
        this.imageFile.deleteOnExit();
    }
}
