/*
 * Keeps one TokenManager per app key and resolves its token. An in-memory copy is returned first;
 * otherwise the stored "tn" value is either reused or replaced by a REGISTER request through U.a.
 * tokenLock guards the memory copy and storeLock guards SpStore access. TokenSaveTask shares
 * storeLock and persists fresh tokens and their save time on the scheduler. An empty result is
 * reported with a code naming the path taken.
 */
package com.android.ydk.qone.aj;

import android.text.TextUtils;

import com.android.ydk.qone.ac.SpStore;
import com.android.ydk.qone.ad.TimeDiffUtil;
import com.android.ydk.qone.ah.Reporter;
import com.android.ydk.qone.al.CloneState;
import com.android.ydk.qone.foundation.net.protocol.CMD;
import com.android.ydk.qone.uin.U;
import com.android.ydk.qone.v.TaskScheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {
    public static final Map<String, TokenManager> instances = new ConcurrentHashMap<>();

    public final String appKey;
    public String cachedToken;
    public final Object tokenLock = new Object();   // 内存锁
    public final Object storeLock = new Object();    // 存储锁
    public String registerStatus = "0";

    public TokenManager(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Synchronized so that concurrent callers for a new key receive the same instance.
     */
    synchronized public static TokenManager getInstance(String appKey) {
        TokenManager instance = instances.get(appKey);
        if (instance == null) {
            instance = new TokenManager(appKey);
            instances.put(appKey, instance);
        }
        return instance;
    }

    /**
     * Neither lock is held during the request, so concurrent callers may each send one.
     */
    public String getToken() {
        synchronized (tokenLock) {
            if (!TextUtils.isEmpty(cachedToken)) {
                return cachedToken;
            }
        }
        String cachedTn;
        synchronized (storeLock) {
            cachedTn = SpStore.getInstance(appKey).get("tn");
        }
        int code = 2;
        // A stored value over 8192 characters is deleted and treated as empty, so the non-clone
        // path requests a new token.
        if (cachedTn.length() > 8192) {
            synchronized (storeLock) {
                SpStore.getInstance(appKey).remove("tn");
                cachedTn = "";
            }
        }
        // code marks the path: 4 clone, 3 no stored token, 5 stored token failed the expiry check,
        // 2 reuse; it is reported only for an empty result.
        String result;
        if (CloneState.getInstance(appKey).isClone()) {
            // The clone path sends the stored tn merged with appKey and crypt, and no
            // TokenSaveTask stores its result.
            String encryptedParams = RequestHelper.builder.getParams(appKey);
            String requestBody = buildRequestBody(cachedTn);
            result = U.a(appKey, CMD.REGISTER.getCode(), encryptedParams, CMD.REGISTER.getAction(), requestBody);
            code = 4;
        } else if (cachedTn.isEmpty()) {
            result = requestToken();
            code = 3;
        } else if (TimeDiffUtil.isExpired(SpStore.getInstance(appKey).getLong("t_s_t"), 24L)) {
            result = requestToken();
            code = 5;
        } else {
            result = cachedTn;
        }
        if (TextUtils.isEmpty(result)) {
            Reporter.report(appKey, String.valueOf(code));
        }

        // 仅在内存中尚无缓存时写入
        synchronized (tokenLock) {
            if (TextUtils.isEmpty(cachedToken)) {
                cachedToken = result;
            }
        }
        return result;
    }

    /**
     * Parses a non-empty tn as a JSON object and adds appKey and crypt "1"; null or empty gives an
     * object holding only those two fields, and invalid JSON yields "".
     */
    public final String buildRequestBody(String tn) {
        String body;
        try {
            JSONObject json;
            if (!TextUtils.isEmpty(tn)) {
                json = new JSONObject(tn);
            } else {
                json = new JSONObject();
            }
            json.put("appKey", appKey);
            json.put("crypt", "1");
            body = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            body = "";
        }
        return body;
    }

    /**
     * A fresh request without prior token fields; the token is returned before the scheduled
     * TokenSaveTask stores it.
     */
    public final String requestToken() {
        String encryptedParams = RequestHelper.builder.getParams(appKey);
        String requestBody = buildRequestBody(null);
        String tn = U.a(appKey, CMD.REGISTER.getCode(), encryptedParams, CMD.REGISTER.getAction(), requestBody);
        TaskScheduler.getInstance().schedule(new TokenSaveTask(this, tn));
        return tn;
    }
}
