/*
 * Keeps the SDK's single login state and runs QQ, WeChat and phone logins through to a YSDK server
 * check. startLogin stores the config and game callback, then either replays a valid cached login
 * or shows the login page with InnerController. The page's choice calls login(platform), and each
 * platform's answer reaches serverLogin: QQ through QqLoginListener, WeChat through handleIntent,
 * phone through onPhoneVerified. serverLogin posts a UserLoginRequest, whose reply, like every
 * error path, ends in notifyLoginResult. That method saves successes via setLoginRet, which
 * persists them in SpStore for loadRecord at the next init, and informs the inner listener,
 * registered listeners and the game callback in that order.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.login.IYsdkInnerLoginController;
import com.tencent.ysdk.framework.login.IYsdkLoginCallback;
import com.tencent.ysdk.framework.login.IYsdkLoginController;
import com.tencent.ysdk.framework.login.YsdkLoginConfig;
import com.tencent.ysdk.module.user.IYSDKLoginUi;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.YSDKLoginManager;
import com.tencent.ysdk.shell.framework.YSDKCore;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 登录管理：QQ、微信、手机号登录，登录态记录、登出、关系链查询和登录结果通知
 */
public class LoginManager implements LoginService {
    private static final String TAG = "YSDK_LOGIN_CORE";
    /**
     * SpStore key of the JSON login record that saveRecord writes and loadRecord reads back at
     * init.
     */
    private static final String KEY_LOGIN_RECORD = "ysdk_login_record";

    /**
     * volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile LoginManager instance;
    /**
     * Static, so listeners can register before the singleton exists; the copy-on-write list lets
     * notifyLoginResult iterate while listeners are added or removed.
     */
    private static final List<LoginNotifyListener> loginListeners = new CopyOnWriteArrayList<LoginNotifyListener>();
    /**
     * A single listener, called before every entry of loginListeners.
     */
    private static LoginNotifyListener innerLoginListener;

    /**
     * Filled by addListener, which unlike addLoginListener does not filter duplicates.
     */
    private final List<UserListener> userListeners = new CopyOnWriteArrayList<UserListener>();
    /**
     * Current login state; init replaces it with the stored record, and setLoginRet keeps it
     * non-null by substituting an empty record for null.
     */
    private UserLoginRet loginRet = new UserLoginRet();
    private YsdkLoginConfig loginConfig;
    /**
     * Game callback given to startLogin; notifyLoginResult skips the game-facing steps while it is
     * null.
     */
    private IYsdkLoginCallback loginCallback;
    /**
     * Set by the login page through InnerController.attachLoginUi; serverLogin and
     * notifyLoginResult use it to show and hide the loading state.
     */
    private IYSDKLoginUi loginUi;
    /**
     * Account carried by a platform launch intent that differs from the logged-in one; switchUser
     * consumes it.
     */
    private UserLoginRet wakeupRet;
    private final InnerController controller = new InnerController();
    private final IUiListener qqListener = new QqLoginListener();

    /**
     * The first caller creates the instance and runs init inside the lock, so the stored record is
     * loaded exactly once before anyone gets the instance.
     */
    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                    instance.init();
                }
            }
        }
        return instance;
    }

    public static void addLoginListener(LoginNotifyListener listener) {
        // The contains check makes registration idempotent: a listener added twice through any of
        // the three aliases is still notified once.
        if (listener != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public static void addLoginNotifyListener(LoginNotifyListener listener) {
        addLoginListener(listener);
    }

    public static void registerListener(LoginNotifyListener listener) {
        addLoginListener(listener);
    }

    public static void removeLoginListener(LoginNotifyListener listener) {
        loginListeners.remove(listener);
    }

    public static void setInnerLoginListener(LoginNotifyListener listener) {
        innerLoginListener = listener;
    }

    @Override
    public void init() {
        // Starts from the persisted record, or from a "not login" record when nothing valid is
        // stored.
        loginRet = loadRecord();
    }

    @Override
    public ePlatform getPlatform() {
        // Maps the numeric platform of the current state back to the enum.
        return ePlatform.getEnum(getLoginRet().platform);
    }

    @Override
    public ePlatform getLoginPlatform() {
        return getPlatform();
    }

    @Override
    public UserLoginRet getLoginRet() {
        return loginRet;
    }

    public UserLoginRet getUserLoginRet() {
        return getLoginRet();
    }

    public UserLoginRet getLoginResult() {
        return getLoginRet();
    }

    public UserLoginRet getLoginRecord() {
        return getLoginRet();
    }

    /** 将当前登录态拷贝到 out，返回其 flag */
    public int getLoginRecord(UserLoginRet out) {
        UserLoginRet current = getLoginRet();
        if (out != null) {
            // nick_name is assigned after copy so the caller's record always carries the current
            // nickname.
            out.copy(current);
            out.nick_name = current.nick_name;
        }
        // The flag is returned even when out is null, so callers can test the login state without
        // a target record.
        return current.flag;
    }

    public void loadLoginRet(UserLoginRet out) {
        getLoginRecord(out);
    }

    public String getRegChannel() {
        return getLoginRet().getRegChannel();
    }

    public String getRealChannelId() {
        return YSDKCore.getInstance().getChannelId();
    }

    @Override
    public String getOpenId() {
        return getLoginRet().open_id;
    }

    @Override
    public void setLoginRet(UserLoginRet ret) {
        // Every state change goes through here; saveRecord then writes a logged-in record or
        // removes the stored one.
        loginRet = ret == null ? new UserLoginRet() : ret;
        saveRecord(loginRet);
    }

    private boolean isLoggedIn(UserLoginRet ret) {
        // All four must hold; for example, the logout record from clearCache fails on ret 1, and a
        // QQ result with an empty open_id fails too.
        return ret.ret == 0 && ret.flag == 0 && ret.platform != ePlatform.None.val() && !TextUtils.isEmpty(ret.open_id);
    }

    @Override
    public boolean checkLogin(boolean autoLogin) {
        UserLoginRet ret = getLoginRet();
        // With autoLogin false this only reports false and never looks at or broadcasts the state.
        if (!autoLogin || !isLoggedIn(ret)) {
            return false;
        }
        // Marks the cached state as an automatic login and rebroadcasts it, which also re-saves it
        // and calls the game's success callback.
        ret.setLoginType(UserLoginRet.LOGIN_TYPE_AUTO);
        notifyLoginResult(ret);
        return true;
    }

    @Override
    public void addListener(UserListener callback) {
        if (callback != null) {
            userListeners.add(callback);
        }
    }

    @Override
    public void startLogin(YsdkLoginConfig config, Activity activity, IYsdkLoginCallback callback) {
        Logger.debug(TAG, "startLogin");
        this.loginConfig = config;
        this.loginCallback = callback;
        // Stored on YSDKCore so that login(), called later from the login page, has an activity to
        // launch from.
        YSDKCore.getInstance().setLoginActivity(activity);
        // The login page is skipped only when the config asks for auto login and the cached state
        // passes isLoggedIn.
        if (config != null && config.isYsdkAutoLogin() && checkLogin(true)) {
            return;
        }
        YSDKLoginManager.getInstance().showLoginUi(config, activity, controller);
    }

    /** 用户在登录页选择平台后发起登录 */
    public void login(ePlatform platform) {
        Logger.debug(TAG, "login " + platform);
        // Falls back to the current activity when no login activity was recorded.
        Activity activity = YSDKCore.getInstance().getLoginActivity();
        if (activity == null) {
            activity = YSDKCore.getInstance().getActivity();
        }
        if (platform == ePlatform.QQ) {
            // The result reaches qqListener either directly or through onActivityResult.
            QqSdkHolder.getInstance().getTencent().login(activity, "all", qqListener);
        } else if (platform == ePlatform.WX) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "ysdk_login";
            // The "WXLogin" prefix is what handleIntent checks to recognise the reply to this
            // request.
            req.transaction = "WXLogin" + System.currentTimeMillis();
            WxApiHolder.getInstance().getWxApi().sendReq(req);
        } else if (platform == ePlatform.Phone) {
            PhoneLoginFlow.getInstance().start(false);
        } else {
            // A null or unhandled platform ends as failure 1002, with platform value 0 for null.
            notifyLoginResult(new UserLoginRet(1002, 1002, "unsupported platform", platform == null ? 0 : platform.val()));
        }
    }

    @Override
    public void logout() {
        Logger.debug(TAG, "logout");
        // Only a QQ session needs the QQ SDK's own logout; the local state is cleared for every
        // platform.
        if (getPlatform() == ePlatform.QQ) {
            QqSdkHolder.getInstance().getTencent().logout(YSDKCore.getInstance().getAppContext());
        }
        clearCache();
    }

    @Override
    public void clearCache() {
        // Replaces the state with a logged-out record (ret 1, flag 3105); since it fails
        // isLoggedIn, saveRecord removes the stored record. No listener is notified here.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3105;
        ret.msg = "user logout";
        ret.setLoginType(UserLoginRet.LOGIN_TYPE_LOGOUT);
        setLoginRet(ret);
    }

    @Override
    public void switchPlatform(ePlatform platform) {
        // Logs out first, so the new platform's login starts from an empty state.
        logout();
        login(platform);
    }

    /** 异账号：true 使用拉起账号，false 保留本地账号；无待处理的拉起账号时返回 false */
    public boolean switchUser(boolean useWakeupAccount) {
        // The pending launch account is taken and cleared before any check, so a second call
        // returns false.
        UserLoginRet wakeup = wakeupRet;
        wakeupRet = null;
        // Returns false unless a launch account is pending and a user is currently logged in.
        if (wakeup == null || !isLoggedIn(getLoginRet())) {
            return false;
        }
        if (useWakeupAccount) {
            // Accepting drops the local login and verifies the launch account's token with the
            // server; declining just discards the pending account.
            logout();
            serverLogin(wakeup);
        }
        return true;
    }

    @Override
    public void queryRelation(ePlatform platform, UserRelationListener callback) {
        UserRelationRet relationRet = new UserRelationRet();
        UserLoginRet ret = getLoginRet();
        relationRet.platform = ret.platform;
        // A null platform matches any; otherwise the requested platform must equal the logged-in
        // one, or the reply is "not login" (flag 3100).
        if (!isLoggedIn(ret) || (platform != null && platform.val() != ret.platform)) {
            relationRet.ret = 1;
            relationRet.flag = 3100;
            relationRet.msg = "not login";
        } else {
            // The answer is built locally from the current login only: a single person with its
            // open id and nickname, with no server call.
            PersonInfo person = new PersonInfo();
            person.openId = ret.open_id;
            person.nickName = ret.nick_name;
            relationRet.persons.add(person);
        }
        if (callback != null) {
            // The callback runs synchronously on the caller's thread.
            callback.OnRelationNotify(relationRet);
        }
    }

    public void queryUserInfo(ePlatform platform, UserRelationListener callback) {
        queryRelation(platform, callback);
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /** 防沉迷已通知游戏登录受限 */
    public void onLimitNotified() {
        Logger.debug(TAG, "onLimitNotified");
        if (loginUi != null) {
            loginUi.hideLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The game must forward its Activity.onActivityResult here, or QQ login results never
        // reach qqListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
    }

    /** 微信回调（YSDKWXEntryActivity 转来的 intent），以及平台拉起游戏的 intent */
    @Override
    public void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String transaction = intent.getStringExtra("wx_transaction");
        // A WeChat login reply is recognised by the "onResp" marker plus the transaction prefix
        // set in login().
        if ("onResp".equals(intent.getStringExtra("wx_callback")) && transaction != null && transaction.startsWith("WXLogin")) {
            int errCode = intent.getIntExtra("wx_errCode", -1);
            if (errCode == 0) {
                // The authorization code is stored as an access token with an empty open_id;
                // UserLoginRequest.buildUrl therefore sends it as "code".
                UserLoginRet ret = new UserLoginRet();
                ret.platform = ePlatform.WX.val();
                ret.token.add(new UserToken(UserToken.TOKEN_TYPE_WX_ACCESS, intent.getStringExtra("wx_code"), 0));
                serverLogin(ret);
            } else {
                // errCode -2 maps to flag 2002; any other failure maps to 2000.
                int flag = errCode == -2 ? 2002 : 2000;
                notifyLoginResult(new UserLoginRet(flag, errCode, "wx login fail " + errCode, ePlatform.WX.val()));
            }
            return;
        }
        // Otherwise the intent is checked as a platform launch carrying a platform name and open
        // id.
        String platform = intent.getStringExtra("platform");
        String openId = intent.getStringExtra("openid");
        if (!TextUtils.isEmpty(platform) && !TextUtils.isEmpty(openId)) {
            UserLoginRet wakeup = new UserLoginRet();
            // Any platform name other than QQ (case-insensitive) is treated as WeChat.
            wakeup.platform = ePlatform.QQ.name().equalsIgnoreCase(platform) ? ePlatform.QQ.val() : ePlatform.WX.val();
            wakeup.open_id = openId;
            String token = intent.getStringExtra("atoken");
            wakeup.token.add(new UserToken(wakeup.platform == ePlatform.QQ.val() ? UserToken.TOKEN_TYPE_QQ_ACCESS : UserToken.TOKEN_TYPE_WX_ACCESS, token, 0));
            // Kept only while someone is logged in with a different open id; the same account is
            // ignored, and a later launch intent replaces an earlier pending one.
            if (isLoggedIn(getLoginRet()) && !openId.equals(getLoginRet().open_id)) {
                wakeupRet = wakeup;
            }
        }
    }

    /** 手机号验证成功后登录 */
    void onPhoneVerified(VerifyTokenRet verifyTokenRet) {
        UserLoginRet ret = new UserLoginRet();
        ret.platform = ePlatform.Phone.val();
        // The verified phone number serves as the open id.
        ret.open_id = verifyTokenRet.phone;
        ret.token.add(new UserToken(UserToken.TOKEN_TYPE_PHONE_ACCESS, verifyTokenRet.token, 0));
        serverLogin(ret);
    }

    /** 用平台票据到 YSDK 后台换取登录态（pf、pfkey、注册渠道、刷新票据） */
    private void serverLogin(final UserLoginRet platformRet) {
        // The loading state is hidden again in notifyLoginResult whatever the outcome.
        if (loginUi != null) {
            loginUi.showLoading();
        }
        // Asynchronous; the outcome arrives through UserLoginRequest.onSuccess or onFailure.
        RequestDispatcher.getInstance().post(new UserLoginRequest(platformRet));
    }

    /** 通知登录结果：登录监听、登录页和游戏回调 */
    public void notifyLoginResult(UserLoginRet ret) {
        Logger.debug(TAG, "notifyLoginResult ret=" + ret.ret + " flag=" + ret.flag);
        if (loginUi != null) {
            loginUi.hideLoading();
        }
        // Only a success replaces the stored state; a failure leaves the previous login in place.
        if (ret.ret == 0) {
            setLoginRet(ret);
        }
        // Listeners are notified even when no game callback was set by startLogin.
        if (innerLoginListener != null) {
            innerLoginListener.OnLoginNotify(ret);
        }
        for (LoginNotifyListener listener : loginListeners) {
            listener.OnLoginNotify(ret);
        }
        IYsdkLoginCallback callback = loginCallback;
        if (callback == null) {
            return;
        }
        // Success reports and hands the controller to the game; flag 10002 goes to
        // onYsdkLoginUiClose, 3105 to onYsdkLoginKickOut, and everything else is a failure.
        if (ret.ret == 0) {
            GameReporter.reportLoginSuccess(ret.flag, ret.msg, ret.platform, ret.open_id, null, 0, true, ReportAction.Default, "");
            callback.onYsdkLoginSuccess(ret, controller);
        } else if (ret.flag == 10002) {
            callback.onYsdkLoginUiClose(ret);
        } else if (ret.flag == 3105) {
            callback.onYsdkLoginKickOut(ret);
        } else {
            GameReporter.reportLoginFail(ret.flag, ret.msg, ret.platform, ret.open_id, null, 0, true, ReportAction.Default, "");
            // The toast appears only when the game's failure handler returns false and the config
            // enables failure toasts.
            if (!callback.onYsdkLoginFail(ret) && loginConfig != null && loginConfig.isShowLoginFailToast()) {
                ToastUtils.showToast("登录失败 " + ret.msg);
            }
        }
    }

    private void saveRecord(UserLoginRet ret) {
        // Logged-out or failed records remove the stored key, so loadRecord finds nothing after a
        // logout.
        if (!isLoggedIn(ret)) {
            SpStore.remove(KEY_LOGIN_RECORD);
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("platform", ret.platform);
            json.put("open_id", ret.open_id);
            json.put("nick_name", ret.nick_name);
            json.put("pf", ret.pf);
            json.put("pf_key", ret.pf_key);
            json.put("reg_channel", ret.getRegChannel());
            json.put("user_type", ret.getUserType());
            JSONArray tokens = new JSONArray();
            for (UserToken t : ret.token) {
                // Each token keeps its type, value and expiration in seconds; 0 means it does not
                // expire.
                tokens.put(new JSONObject().put("type", t.type).put("value", t.value).put("expiration", t.expiration));
            }
            json.put("token", tokens);
            SpStore.put(KEY_LOGIN_RECORD, json.toString());
        } catch (Exception e) {
            Logger.error(TAG, "save login record fail " + e.getMessage());
        }
    }

    private UserLoginRet loadRecord() {
        // Default "not login" record (ret 1, flag 3100), returned when nothing is stored, the JSON
        // is broken, or a token has expired.
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 3100;
        ret.msg = "not login";
        String saved = SpStore.getString(KEY_LOGIN_RECORD, "");
        if (TextUtils.isEmpty(saved)) {
            return ret;
        }
        try {
            JSONObject json = new JSONObject(saved);
            UserLoginRet record = new UserLoginRet();
            // getInt and getString throw when the key is missing; the catch below then returns the
            // default record.
            record.platform = json.getInt("platform");
            record.open_id = json.getString("open_id");
            record.nick_name = json.optString("nick_name");
            record.pf = json.optString("pf");
            record.pf_key = json.optString("pf_key");
            record.setRegChannel(json.optString("reg_channel", UserLoginRet.DEFAULT_CHANNEL));
            record.setUserType(json.optInt("user_type"));
            JSONArray tokens = json.getJSONArray("token");
            // Seconds, matching how QqLoginListener and UserLoginRequest compute expirations.
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < tokens.length(); i++) {
                JSONObject t = tokens.getJSONObject(i);
                long expiration = t.getLong("expiration");
                // One expired token invalidates the whole record; for example, an access token
                // expiring at now − 1 yields "not login", while refresh tokens stored with 0 never
                // expire.
                if (expiration != 0 && expiration < now) {
                    return ret;
                }
                record.token.add(new UserToken(t.getInt("type"), t.getString("value"), expiration));
            }
            return record;
        } catch (Exception e) {
            Logger.error(TAG, "load login record fail " + e.getMessage());
            return ret;
        }
    }

    /**
     * One object serves as both the inner controller given to the login page and the controller
     * handed to the game on success.
     */
    private class InnerController implements IYsdkInnerLoginController, IYsdkLoginController {
        @Override
        public void attachLoginUi(IYSDKLoginUi ysdkLoginUi) {
            loginUi = ysdkLoginUi;
        }

        @Override
        public void onGameLoginSuccess() {
            if (loginUi != null) {
                // Called by the game after its own login succeeds, to close the login page.
                loginUi.dismissLoginUi();
            }
        }
    }

    private class QqLoginListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            // The cast assumes the QQ SDK delivers a JSONObject.
            JSONObject json = (JSONObject) response;
            UserLoginRet ret = new UserLoginRet();
            ret.platform = ePlatform.QQ.val();
            ret.open_id = json.optString("openid");
            ret.pf = json.optString("pf");
            ret.pf_key = json.optString("pfkey");
            // Absolute expiry in seconds: at now = 1000 with expires_in 7200, the token expires at
            // 8200.
            long expiration = System.currentTimeMillis() / 1000 + json.optLong("expires_in");
            ret.token.add(new UserToken(UserToken.TOKEN_TYPE_QQ_ACCESS, json.optString("access_token"), expiration));
            // The pay token shares the access token's expiration.
            ret.token.add(new UserToken(UserToken.TOKEN_TYPE_QQ_PAY, json.optString("pay_token"), expiration));
            serverLogin(ret);
        }

        @Override
        public void onError(UiError error) {
            // QQ SDK errors become flag 1004, with the SDK's code as ret.
            notifyLoginResult(new UserLoginRet(1004, error.errorCode, "qq login fail " + error.errorMessage, ePlatform.QQ.val()));
        }

        @Override
        public void onCancel() {
            // Cancel becomes 1001 for both ret and flag.
            notifyLoginResult(new UserLoginRet(1001, 1001, "qq login cancel", ePlatform.QQ.val()));
        }

        @Override
        public void onWarning(int code) {
        }
    }

    /** 登录校验：平台票据换取 YSDK 登录态 */
    private class UserLoginRequest extends BaseRequest {
        private final UserLoginRet platformRet;

        UserLoginRequest(UserLoginRet platformRet) {
            // Server path that getUrl() builds on.
            super("/auth/login");
            this.platformRet = platformRet;
        }

        @Override
        protected String buildUrl() {
            StringBuilder sb = new StringBuilder(getUrl()).append("?");
            sb.append("platform=").append(platformRet.platform);
            // A code-only result (WeChat) sends "code"; QQ and phone results, which have an open
            // id, send "openid" and "token".
            if (TextUtils.isEmpty(platformRet.open_id)) {
                sb.append("&code=").append(UrlEncoder.encodeUrlSafe(platformRet.getAccessToken()));
            } else {
                sb.append("&openid=").append(UrlEncoder.encodeUrlSafe(platformRet.open_id));
                sb.append("&token=").append(UrlEncoder.encodeUrlSafe(platformRet.getAccessToken()));
            }
            // Uses the WeChat app id for WeChat and the QQ app id for every other platform, phone
            // included.
            sb.append("&appid=").append(UrlEncoder.encodeUrlSafe(platformRet.platform == ePlatform.WX.val()
                    ? YSDKCore.getInstance().getWxAppId() : YSDKCore.getInstance().getQqAppId()));
            return sb.toString();
        }

        @Override
        protected void onSuccess(int statusCode, JsonObjectWrapper body) {
            // An HTTP success whose body has ret ≠ 0 (or no ret, giving −1) is handled as a
            // failure with the server's msg.
            int code = body.optInt("ret", -1);
            if (code != 0) {
                onFailure(code, body.optString("msg"));
                return;
            }
            // Starts from a copy of the platform result, so QQ keeps its access and pay tokens.
            UserLoginRet ret = new UserLoginRet(platformRet);
            ret.ret = 0;
            ret.flag = 0;
            ret.msg = "login success";
            // The server's open id and nickname win; the platform values are fallbacks.
            ret.open_id = body.optString("openid", ret.open_id);
            ret.nick_name = body.optString("nick_name", ret.nick_name);
            // pf and pfkey are replaced together, and only when the server sends a pf.
            if (!TextUtils.isEmpty(body.optString("pf"))) {
                ret.pf = body.optString("pf");
                ret.pf_key = body.optString("pfkey");
            }
            ret.setRegChannel(body.optString("reg_channel", UserLoginRet.DEFAULT_CHANNEL));
            ret.setUserType(body.optInt("is_new_user", UserLoginRet.USER_TYPE_OLD));
            // Lifetime defaults to 7200 seconds when the server omits expires_in.
            long expiration = System.currentTimeMillis() / 1000 + body.optLong("expires_in", 7200);
            // WeChat and phone swap the platform token for the server-issued access and refresh
            // pair; the refresh token gets expiration 0 so loadRecord never expires it.
            if (ret.platform == ePlatform.WX.val()) {
                ret.token.clear();
                ret.token.add(new UserToken(UserToken.TOKEN_TYPE_WX_ACCESS, body.optString("access_token"), expiration));
                ret.token.add(new UserToken(UserToken.TOKEN_TYPE_WX_REFRESH, body.optString("refresh_token"), 0));
            } else if (ret.platform == ePlatform.Phone.val()) {
                ret.token.clear();
                ret.token.add(new UserToken(UserToken.TOKEN_TYPE_PHONE_ACCESS, body.optString("access_token"), expiration));
                ret.token.add(new UserToken(UserToken.TOKEN_TYPE_PHONE_REFRESH, body.optString("refresh_token"), 0));
            }
            // The anti-addiction check sees the reply before the login is announced.
            AntiAddictionManager.getInstance().checkLoginReply(body, loginConfig, loginCallback);
            notifyLoginResult(ret);
        }

        @Override
        protected void onFailure(int errorCode, String errorMsg) {
            // Transport or server failures become flag 1004, carrying the error code as ret.
            notifyLoginResult(new UserLoginRet(1004, errorCode, "login check fail " + errorMsg, platformRet.platform));
        }
    }
}
