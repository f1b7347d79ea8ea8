/*
 * Carries the result of a login: the platform code, identity and pf fields, user and login type,
 * registration channel and a list of typed tokens. The copy constructor and copy() both copy every
 * field and build new UserToken objects, so later changes to one result's tokens do not reach the
 * other. getAccessToken, getPayToken and getRefreshToken choose a token type from the platform
 * code and look it up through getTokenByType. That method returns an empty-valued token rather
 * than null on a miss, so these getters return "" instead of failing.
 */
package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;

import java.util.Vector;

public class UserLoginRet extends BaseRet {

    /**
     * 新用户
     */
    public static final int USER_TYPE_NEW = 1;
    /**
     * 老用户
     */
    public static final int USER_TYPE_OLD = 0;


    /**
     * 通过请求认证流程拿到token
     */
    public static final int LOGIN_TYPE_AUTH  = 0;
    /**
     * 自动登录拿到token
     */
    public static final int LOGIN_TYPE_AUTO  = 1;
    /**
     * 定时刷新拿到token
     */
    public static final int LOGIN_TYPE_TIMER = 2;
    /**
     * 非登录状态
     */
    public static final int LOGIN_TYPE_LOGOUT = 3;

    /**
     * The registration channel stays at this value until setRegChannel or a copy replaces it.
     */
    public static final String DEFAULT_CHANNEL = "00000000";

    /**
     * The token getters switch on this platform code; getAccessToken returns "" for any code other
     * than 1, 2, 7, 8 and 9.
     */
    public int platform = ePlatform.None.val();

    public String open_id = "";

    public String nick_name = "";

    private int user_type = USER_TYPE_OLD;

    private String reg_channel = DEFAULT_CHANNEL;

    private int login_type    = LOGIN_TYPE_AUTH;

    public String pf     = "";
    public String pf_key = "";

    public long create_timestamp = 0;

    public long update_timestamp = 0;

    public boolean hasAddictInstructions = false;

    // 登录票据
    public Vector<UserToken> token = new Vector<UserToken>();

    public UserLoginRet() {
    }

    /**
     * The token list is deep-copied by building new UserToken objects. With a null argument the
     * field copying is skipped and the defaults remain.
     */
    public UserLoginRet(UserLoginRet other) {
        super(other);
        if (other != null) {
            hasAddictInstructions = other.hasAddictInstructions;
            platform = other.platform;
            open_id = other.open_id;
            user_type = other.user_type;
            reg_channel = other.reg_channel;
            pf = other.pf;
            pf_key = other.pf_key;
            create_timestamp = other.create_timestamp;
            update_timestamp = other.update_timestamp;
            nick_name = other.nick_name;
            login_type = other.getLoginType();
            for (UserToken t : other.token) {
                token.add(new UserToken(t));
            }
        }
    }

    public UserLoginRet(int flag, int errorCode, String msg, int platform) {
        super(flag, errorCode, msg);
        this.platform = platform;
    }

    /**
     * Unlike the copy constructor, this reuses the existing token Vector. A null argument leaves
     * this object's own fields unchanged.
     */
    public void copy(UserLoginRet other) {
        super.copy(other);
        if (other != null) {
            hasAddictInstructions = other.hasAddictInstructions;
            this.platform = other.platform;
            this.open_id = other.open_id;
            this.user_type = other.user_type;
            this.reg_channel = other.reg_channel;
            this.pf = other.pf;
            this.pf_key = other.pf_key;
            this.create_timestamp = other.create_timestamp;
            this.update_timestamp = other.update_timestamp;
            this.nick_name = other.nick_name;
            this.login_type = other.login_type;
            // The clear is needed because the Vector is reused; without it, the old tokens would
            // remain alongside the copied ones.
            this.token.clear();
            for (UserToken t : other.token) {
                this.token.add(new UserToken(t));
            }
        }
    }

    /**
     * Maps the platform code to a token type: 1→type 1, 2→type 3, 7→type 5, 8→type 6, 9→type 7.
     * For example, platform 9 with a type-7 token whose value is "p1" returns "p1". Platform 9
     * with no type-7 token returns "".
     */
    public String getAccessToken() {

        UserToken t;
        switch (platform) {
            case 2:// WX
                t = getTokenByType(UserToken.TOKEN_TYPE_WX_ACCESS);
                break;
            case 1:// QQ
                t = getTokenByType(UserToken.TOKEN_TYPE_QQ_ACCESS);
                break;
            case 7:// guest
                t = getTokenByType(UserToken.TOKEN_TYPE_GUEST_PAY);
                break;
            case 8:// FREE_LOGIN
                t = getTokenByType(UserToken.TOKEN_TYPE_FREE_LOGIN_ACCESS);
                break;
            case 9:// PHONE_LOGIN
                t = getTokenByType(UserToken.TOKEN_TYPE_PHONE_ACCESS);
                break;
            // Any other platform code returns the default token's empty value.
            default:
                t = new UserToken();
                break;
        }

        return t.value;
    }

    public int getLoginType() {
        return login_type;
    }

    /**
     * Uses the same codes as getAccessToken but maps 1→type 2, 8→type 2, 2→type 3, 7→type 5 and
     * 9→type 7. For platforms 2, 7 and 9 the pay token is therefore the same token as the access
     * token.
     */
    public String getPayToken() {
        UserToken t;
        switch (platform) {
            case 2:// WX
                t = getTokenByType(UserToken.TOKEN_TYPE_WX_ACCESS);
                break;
            case 1:// QQ
                t = getTokenByType(UserToken.TOKEN_TYPE_QQ_PAY);
                break;
            case 7:// guest
                t = getTokenByType(UserToken.TOKEN_TYPE_GUEST_PAY);
                break;
            case 8:// FREE_LOGIN
                t = getTokenByType(UserToken.TOKEN_TYPE_QQ_PAY);
                break;
            case 9:// PHONE_LOGIN
                t = getTokenByType(UserToken.TOKEN_TYPE_PHONE_ACCESS);
                break;
            default:
                t = new UserToken();
                break;
        }

        return t.value;
    }

    /**
     * Only platform 2 (type 4) and platform 9 (type 8) yield a refresh token; every other code
     * returns "".
     */
    public String getRefreshToken() {
        UserToken t;
        switch (platform) {
            case 2:// WX
                t = getTokenByType(UserToken.TOKEN_TYPE_WX_REFRESH);
                break;
            case 9:// PHONE
                t = getTokenByType(UserToken.TOKEN_TYPE_PHONE_REFRESH);
                break;
            default:
                t = new UserToken();
                break;
        }

        return t.value;
    }

    public String getRegChannel() {
        return reg_channel;
    }

    /**
     * Linear search that returns the first token of the given type, so any later duplicates of
     * that type are ignored. On a miss it returns a fresh UserToken with type 0 and value "",
     * never null.
     */
    public UserToken getTokenByType(int type) {
        for (int i = 0; i < token.size(); i++) {
            if (token.get(i).type == type) {
                return token.get(i);
            }
        }
        return new UserToken();
    }

    public int getUserType() {
        return this.user_type;
    }

    public void setLoginType(int loginType) {
        this.login_type = loginType;
    }

    public void setRegChannel(String channel) {
        this.reg_channel = channel;
    }

    public void setUserType(int type) {
        this.user_type = type;
    }


    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("platform : " + this.platform + "\n");
        builder.append("open_id : " + this.open_id + "\n");
        builder.append("user_type :" + this.user_type + "\n");
        builder.append("login_type :" + getLoginType() + "\n");
        builder.append("pf :" + this.pf + "\n");
        builder.append("pf_key :" + this.pf_key + "\n");
        for (int i = 0; i < this.token.size(); i++) {
            UserToken token = this.token.get(i);
            String name = "";
            // Each token is named from its type code; an unlisted type prints as Token_Unkown.
            // Token values are written out in full.
            switch (token.type) {
                case UserToken.TOKEN_TYPE_QQ_ACCESS:
                    name = "Token_QQ_Access";
                    break;
                case UserToken.TOKEN_TYPE_QQ_PAY:
                    name = "Token_QQ_Pay";
                    break;
                case UserToken.TOKEN_TYPE_WX_ACCESS:
                    name = "Token_WX_Access";
                    break;
                case UserToken.TOKEN_TYPE_WX_REFRESH:
                    name = "Token_WX_Refresh";
                    break;
                case UserToken.TOKEN_TYPE_GUEST_PAY:
                    name = "Token_GUEST_PAY";
                    break;
                case UserToken.TOKEN_TYPE_FREE_LOGIN_ACCESS:
                    name = "Token_Free_Login_Access";
                    break;
                case UserToken.TOKEN_TYPE_PHONE_REFRESH:
                    name = "Token_Phone_Login_Refresh";
                    break;
                case UserToken.TOKEN_TYPE_PHONE_ACCESS:
                    name = "Token_Phone_Login_Access";
                    break;
                default:
                    name = "Token_Unkown";
                    break;
            }
            builder.append(name + " : " + token.value + " expiration : " + token.expiration + "\n");
        }

        // The base-class text comes first. nick_name, reg_channel, the timestamps and
        // hasAddictInstructions are not included.
        return "UserLoginRet : \n" + super.toString() + builder.toString();
    }
}
