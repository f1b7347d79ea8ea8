/*
 * What the download service hears from its task manager, per client key and url.
 */
package com.tencent.tmdownloader.sdkdownload.downloadservice.taskmanager;

public interface IServiceDownloadTaskManagerListener {
    void OnDownloadStateChanged(String clientKey, String url, int state, int errorCode, String msg);

    void OnDownloadProgressChanged(String clientKey, String url, long receiveDataLen, long totalDataLen);
}
