package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictCallback {
  void onResult(AntiAddictRet ret);

  void onFailure(int code);

  void onHide();

  void onStart();

  void onDestroy();
}
