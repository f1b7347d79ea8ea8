/*
 * Callback that receives the UserLoginRet when a login notification is delivered.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;

public interface LoginNotifyListener {
    void OnLoginNotify(UserLoginRet userLoginRet);
}
