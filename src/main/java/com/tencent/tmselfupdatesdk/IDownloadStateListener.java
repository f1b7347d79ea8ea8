/*
 * Callbacks for download progress and state changes keyed by URL, plus a notice that the download
 * service became invalid.
 */
package com.tencent.tmselfupdatesdk;

public interface IDownloadStateListener
{
  void onDownloadProgressChanged(String url, long receivedLength, long totalLength);

  void onDownloadSDKServiceInvalid();

  void onDownloadStateChanged(String url, int state, int errorCode, String errorMsg);
}
