/*
 * Callbacks of the YYB installer download: progress, state, and the answer to checkYYBDownloaded.
 */
package com.tencent.tmselfupdatesdk;

public interface YYBDownloadListener {
    void onDownloadYYBProgressChanged(String url, long receiveDataLen, long totalDataLen);

    void onDownloadYYBStateChanged(String url, int state, int errorCode, String errorMsg);

    void onCheckDownloadYYBState(String url, int state, long receiveDataLen, long totalDataLen);
}
