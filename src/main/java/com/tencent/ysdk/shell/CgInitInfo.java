/*
 * Holds init settings parsed from a JSON string: a guid, a dynamic OkHttp-loading flag, a login
 * mode and platform identity info. fromJson returns the shared default instance for empty input or
 * on any parse error, and otherwise a new instance filled from the object.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import org.json.JSONObject;

public class CgInitInfo {

  public static final CgInitInfo defaultInfo = new CgInitInfo();

  private String guid = "";
  private boolean dynamicLoadOkhttp = false;
  /**
   * The default instance uses login mode 6. A parsed instance takes optInt, which yields 0 when
   * the key is absent.
   */
  private int loginMode = 6;
  private PlatformInfo yybIdentityInfo = PlatformInfo.EMPTY;

  private CgInitInfo() {
  }

  public static CgInitInfo fromJson(String json) {
    if (TextUtils.isEmpty(json)) {
      return CgInitInfo.defaultInfo;
    }
    Logger.debug("YSDK_CG_LOGIN", "createInitInfo data= " + json);
    CgInitInfo initInfo = new CgInitInfo();
    try {
      JSONObject jsonObject = new JSONObject(json);
      initInfo.guid = jsonObject.optString("guid");
      // Any non-zero value, such as 1 or 2, turns the flag on. A missing key reads as 0, so the
      // flag stays off.
      initInfo.dynamicLoadOkhttp = jsonObject.optInt("isDynamicLoadOkhttp") != 0;
      initInfo.loginMode = jsonObject.optInt("loginMode");
      initInfo.yybIdentityInfo = PlatformInfo.parse(jsonObject);
      return initInfo;
    } catch (Exception e) {
      Logger.error("YSDK_CG_LOGIN", "createInitInfo fail." + e.getMessage());
      // Fields already set on initInfo are dropped, and the caller gets the shared default
      // instead.
      return defaultInfo;
    }
  }

  public int getLoginMode() {
    return loginMode;
  }

  public boolean isDynamicLoadOkhttp() {
    return dynamicLoadOkhttp;
  }

  @Override
  public String toString() {
    return "CGInitInfo{"
        + "guid='" + guid + '\''
        + ", dynamicLoadOkhttp=" + dynamicLoadOkhttp
        + ", loginMode=" + loginMode
        + ", yybIdentityInfo=" + yybIdentityInfo
        + '}';
  }
}
