package com.tencent.ysdk.framework.login;

/** Given to the game with a successful login: the game calls onGameLoginSuccess once its own login is done. */
public interface IYsdkLoginController {
    void onGameLoginSuccess();
}
