/*
 * One typed login credential: a type code from the TOKEN_TYPE constants, its string value and an
 * expiration number, with a default, a copy and a full constructor.
 */
package com.tencent.ysdk.module.user;

public class UserToken {

    public static final int TOKEN_TYPE_QQ_ACCESS = 1;
    public static final int TOKEN_TYPE_QQ_PAY = 2;
    public static final int TOKEN_TYPE_WX_ACCESS = 3;
    public static final int TOKEN_TYPE_WX_REFRESH = 4;
    public static final int TOKEN_TYPE_GUEST_PAY = 5;
    public static final int TOKEN_TYPE_FREE_LOGIN_ACCESS = 6;
    public static final int TOKEN_TYPE_PHONE_ACCESS = 7;
    public static final int TOKEN_TYPE_PHONE_REFRESH = 8;

    // 登录票据类型
    public int type = 0;

    // 登录票据
    public String value = "";

    // 登录票据有效期
    public long expiration = 0;

    /**
     * A default token has type 0, which matches no TOKEN_TYPE constant, and value "".
     * UserLoginRet.getTokenByType returns one of these on a miss.
     */
    public UserToken() {
    }

    /**
     * other must not be null, or reading its fields throws NullPointerException.
     */
    public UserToken(UserToken other) {
        type = other.type;
        value = other.value;
        expiration = other.expiration;
    }

    public UserToken(int type, String value, long expiration) {
        this.type = type;
        this.value = value;
        this.expiration = expiration;
    }
}
