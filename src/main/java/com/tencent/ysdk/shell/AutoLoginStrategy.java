/*
 * Reads the saved auto-login platform tag from ConfigStore and starts a YSDK login for the
 * matching platform. attachLoginUi must run first, because the phone branch hides the login UI
 * through the stored loginUi.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.IYsdkLoginStrategy;

public class AutoLoginStrategy implements IYsdkLoginStrategy {
   private IYSDKLoginUi loginUi;

   @Override
   public void attachLoginUi(IYSDKLoginUi loginUI) {
      this.loginUi = loginUI;
   }

   @Override
   public void login(Activity activity) {
      String savedPlatform = ConfigStore.getString("YSDK_AUTO_LOGIN_PLATFORM", "");
      ePlatform platform;
      switch (savedPlatform) {
         case "qq":
            platform = ePlatform.QQ;
            break;
         case "wx":
            platform = ePlatform.WX;
            break;
         case "phone":
            this.loginUi.hideLoginUi();
            platform = ePlatform.Phone;
            break;
         default:
            // Any other tag, including the empty default when nothing is saved, returns without
            // logging in.
            return;
      }
      YSDKApi.login(platform);
   }
}
