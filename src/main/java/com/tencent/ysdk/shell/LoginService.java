/*
 * Declares the login operations a platform login implementation provides: lifecycle hooks (init,
 * onResume, onPause, onActivityResult and handleIntent), starting a login with a config and
 * callback, reading and replacing the login result, logout, cache clearing, switching platform and
 * querying relations through a listener.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;

public interface LoginService {
   void init();

   ePlatform getPlatform();

   UserLoginRet getLoginRet();

   boolean checkLogin(boolean autoLogin);

   void queryRelation(ePlatform platform, UserRelationListener callback);

   void addListener(UserListener callback);

   void startLogin(YsdkLoginConfig loginConfig, Activity activity, IYsdkLoginCallback callback);

   String getOpenId();

   void logout();

   ePlatform getLoginPlatform();

   void onResume(Activity activity);

   void onPause(Activity activity);

   void clearCache();

   void onActivityResult(int requestCode, int resultCode, Intent data);

   void setLoginRet(UserLoginRet ret);

   void switchPlatform(ePlatform platform);

   void handleIntent(Intent intent);
}
