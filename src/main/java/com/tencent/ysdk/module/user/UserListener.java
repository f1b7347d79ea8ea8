package com.tencent.ysdk.module.user;

/** The game's listener for login results, wake-ups and user-info results. */
public interface UserListener {
    void OnLoginNotify(UserLoginRet ret);

    void OnWakeupNotify(WakeupRet ret);

    void OnRelationNotify(UserRelationRet ret);
}
