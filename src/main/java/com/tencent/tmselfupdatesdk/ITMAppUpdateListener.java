/*
 * Callbacks for app update checks: a failure message, the received update list, and per-package
 * download progress and state changes with error code and message.
 */
package com.tencent.tmselfupdatesdk;

import java.util.ArrayList;

public interface ITMAppUpdateListener
{
  void onCheckUpdateFailed(String errorMsg);

  void onDownloadAppProgressChanged(String packageName, long receivedLength, long totalLength);

  void onDownloadAppStateChanged(String packageName, int state, int errorCode, String errorMsg);

  void onUpdateInfoReceived(ArrayList updateInfoList);
}
