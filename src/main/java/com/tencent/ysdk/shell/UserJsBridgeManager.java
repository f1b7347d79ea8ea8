/*
 * Each public command reads its query parameters from the page's Uri, checks the required ones,
 * calls LoginManager or PayModule, and answers through bridge.sendResult with the callback name,
 * seqId and method it was given. A reply is either an error code or a JSON or empty string. The
 * error codes are -1 for a missing required parameter or no existing login, and -3 when user info
 * can't be had. Logout answers at once and auto-login answers from the stored record; user info,
 * login and pay answer later from their listeners.
 */
package com.tencent.ysdk.shell;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.web.jsbridge.JsBridge;

import org.json.JSONObject;

/** The login and pay commands of the JS bridge: each goes to LoginManager or PayModule and answers the page. */
public class UserJsBridgeManager {
    private static final String TAG = "YSDK.UserJsBridge";
    private static final UserJsBridgeManager INSTANCE = new UserJsBridgeManager();

    public static UserJsBridgeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Serializes the five login fields the page sees; if a put throws, the warning is logged and
     * whatever was added so far is still returned.
     */
    private static String loginJson(UserLoginRet ret) {
        JSONObject json = new JSONObject();
        try {
            json.put("flag", ret.flag);
            json.put("msg", ret.msg);
            json.put("platform", ret.platform);
            json.put("open_id", ret.open_id);
            json.put("nick_name", ret.nick_name);
        } catch (Exception e) {
            Logger.warn(TAG, "loginJson e:" + e);
        }
        return json.toString();
    }

    /**
     * The same pattern for a pay result: ret, flag, payState and msg.
     */
    private static String payJson(PayRet ret) {
        JSONObject json = new JSONObject();
        try {
            json.put("ret", ret.ret);
            json.put("flag", ret.flag);
            json.put("payState", ret.payState);
            json.put("msg", ret.msg);
        } catch (Exception e) {
            Logger.warn(TAG, "payJson e:" + e);
        }
        return json.toString();
    }

    public void requestAutoLogin(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        // Answers synchronously: no login is started here, so the page only learns whether a login
        // already exists.
        if (LoginManager.getInstance().checkLogin(true)) {
            bridge.sendResult(callback, seqId, method, loginJson(LoginManager.getInstance().getLoginRecord()));
        } else {
            bridge.sendResult(callback, seqId, method, -1);
        }
    }

    public void requestLogout(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        LoginManager.getInstance().logout();
        bridge.sendResult(callback, seqId, method, "");
    }

    public void requestUserInfo(final JsBridge bridge, Uri uri, final int seqId, final String method, final String callback) {
        UserLoginRet ret = LoginManager.getInstance().getLoginRet();
        // Queries for the platform of the current login. The listener replies -3 on a non-zero ret
        // or an empty person list; otherwise it sends the first person's nick name, open id and
        // middle-size picture.
        LoginManager.getInstance().queryUserInfo(ePlatform.getEnum(ret.platform), new UserRelationListener() {
            @Override
            public void OnRelationNotify(UserRelationRet relationRet) {
                if (relationRet.ret != 0 || relationRet.persons.isEmpty()) {
                    bridge.sendResult(callback, seqId, method, -3);
                    return;
                }
                PersonInfo person = relationRet.persons.firstElement();
                JSONObject json = new JSONObject();
                try {
                    json.put("nick_name", person.nickName);
                    json.put("open_id", person.openId);
                    json.put("icon_url", person.pictureMiddle);
                } catch (Exception e) {
                    Logger.warn(TAG, "userInfo e:" + e);
                }
                bridge.sendResult(callback, seqId, method, json.toString());
            }
        });
    }

    private void login(final ePlatform platform, final JsBridge bridge, final int seqId, final String method,
            final String callback) {
        // Registered before login starts, so a notify raised during the login call is not missed.
        // The listener removes itself on the first notify, so each command gets at most one reply;
        // two overlapping login commands each answer with the first result that arrives.
        LoginManager.addLoginNotifyListener(new LoginNotifyListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                LoginManager.removeLoginListener(this);
                bridge.sendResult(callback, seqId, method, loginJson(ret));
            }
        });
        LoginManager.getInstance().login(platform);
    }

    public void requestWXLogin(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        login(ePlatform.WX, bridge, seqId, method, callback);
    }

    public void requestQQLogin(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        login(ePlatform.QQ, bridge, seqId, method, callback);
    }

    /**
     * Forwards every pay notify to the page. The listener is built per command, so its replies
     * carry that command's seqId, method and callback.
     */
    private PayListener payListener(final JsBridge bridge, final int seqId, final String method, final String callback) {
        return new PayListener() {
            @Override
            public void OnPayNotify(PayRet ret) {
                bridge.sendResult(callback, seqId, method, payJson(ret));
            }
        };
    }

    /** Buys goods by product id (productId). */
    public void requestBuyItem(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.prodcutId = uri.getQueryParameter("productId");
        if (TextUtils.isEmpty(para.prodcutId)) {
            bridge.sendResult(callback, seqId, method, -1);
            return;
        }
        PayModule.getInstance().buyGoods(para, payListener(bridge, seqId, method, callback));
    }

    /** Buys goods by the server's goods token url (tokenUrl). */
    public void requestBuyItemURL(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        // Token-URL purchases take the same listener and reply path as product-id purchases.
        para.goodsTokenUrl = uri.getQueryParameter("tokenUrl");
        if (TextUtils.isEmpty(para.goodsTokenUrl)) {
            bridge.sendResult(callback, seqId, method, -1);
            return;
        }
        PayModule.getInstance().buyGoods(para, payListener(bridge, seqId, method, callback));
    }

    /** Recharges game currency (zoneId, saveValue, isCanChange, ysdkExt). */
    public void requestCharge(JsBridge bridge, Uri uri, int seqId, String method, String callback) {
        String zoneId = uri.getQueryParameter("zoneId");
        String saveValue = uri.getQueryParameter("saveValue");
        if (TextUtils.isEmpty(zoneId) || TextUtils.isEmpty(saveValue)) {
            bridge.sendResult(callback, seqId, method, -1);
            return;
        }
        // isCanChange is true only for the exact text "1"; e.g. "true" or a missing value gives
        // false. ysdkExt may be null.
        PayModule.getInstance().recharge(zoneId, saveValue, "1".equals(uri.getQueryParameter("isCanChange")), null,
                uri.getQueryParameter("ysdkExt"), payListener(bridge, seqId, method, callback));
    }
}
