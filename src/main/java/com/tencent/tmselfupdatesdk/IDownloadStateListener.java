/*
 * Callbacks for download progress and state changes keyed by URL, plus a notice that the download
 * service became invalid.
 */
package com.tencent.tmselfupdatesdk;

public abstract interface IDownloadStateListener
{
  public abstract void onDownloadProgressChanged(String url, long receivedLength, long totalLength);

  public abstract void onDownloadSDKServiceInvalid();

  public abstract void onDownloadStateChanged(String url, int state, int errorCode, String errorMsg);
}
