/*
 * Callbacks for app update checks: a failure message, the received update list, and per-package
 * download progress and state changes with error code and message.
 */
package com.tencent.tmselfupdatesdk;

import java.util.ArrayList;

public abstract interface ITMAppUpdateListener
{
  public abstract void onCheckUpdateFailed(String errorMsg);

  public abstract void onDownloadAppProgressChanged(String packageName, long receivedLength, long totalLength);

  public abstract void onDownloadAppStateChanged(String packageName, int state, int errorCode, String errorMsg);

  public abstract void onUpdateInfoReceived(ArrayList updateInfoList);
}
