/*
 * Stand-in for QQ Connect's Tencent entry class (com.tencent.tauth, the maker's sign-in SDK, which can't be had).
 * login() asks the stand-in AssistActivity for an answer through startActivityForResult, as the real SDK's
 * login screen does; onActivityResultData() hands that answer to the listener. The answer is what
 * ANSWER says: success (a user made from the app id), cancel, or error. A share answers what SHARE_ANSWER says;
 * a local image is handed out as a content: uri of the FileProvider named at createInstance.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.FileProvider;

import com.tencent.connect.common.AssistActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int ANSWER_SUCCESS = 0;
    public static final int ANSWER_CANCEL = 1;
    public static final int ANSWER_ERROR = 2;
    /** What the next login answers. */
    public static volatile int ANSWER = ANSWER_SUCCESS;

    private final String appId;
    private Context context;
    private String authorities;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        Tencent tencent = new Tencent(appId);
        tencent.context = context.getApplicationContext();
        tencent.authorities = authorities;
        return tencent;
    }

    public String getAppId() {
        return appId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(activity, AssistActivity.class);
        intent.putExtra("answer", ANSWER);
        intent.putExtra("openid", "QQ" + Math.abs((appId + scope).hashCode()));
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public void logout(Context context) {
    }

    /** What the next share answers (ANSWER_SUCCESS, ANSWER_CANCEL or ANSWER_ERROR). */
    public static volatile int SHARE_ANSWER = ANSWER_SUCCESS;
    /** The parameters of the last share, as QQ was given them. */
    public static volatile Bundle LAST_SHARE;

    /** As QQ Connect does, a local image goes to QQ as a content: uri of the app's FileProvider (authorities). */
    private void answerShare(Bundle params, IUiListener listener) {
        LAST_SHARE = params;
        String localImage = params.getString("imageLocalUrl");
        if (localImage != null && authorities != null) {
            try {
                params.putParcelable("imageUri",
                        FileProvider.getUriForFile(context, authorities, new java.io.File(localImage)));
            } catch (IllegalArgumentException e) {
                listener.onError(new UiError(-5, "image not shared by the FileProvider: " + e.getMessage(), null));
                return;
            }
        }
        if (SHARE_ANSWER == ANSWER_CANCEL) {
            listener.onCancel();
        } else if (SHARE_ANSWER == ANSWER_ERROR) {
            listener.onError(new UiError(-6, "share error", "stand-in"));
        } else {
            listener.onComplete(new JSONObject());
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerShare(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerShare(params, listener);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN || listener == null) {
            return false;
        }
        int answer = (resultCode != Activity.RESULT_OK || data == null) ? ANSWER_CANCEL : data.getIntExtra("answer", ANSWER_ERROR);
        if (answer == ANSWER_CANCEL) {
            listener.onCancel();
        } else if (answer == ANSWER_ERROR) {
            listener.onError(new UiError(-6, "login error", "stand-in"));
        } else {
            String openId = data.getStringExtra("openid");
            JSONObject json = new JSONObject();
            try {
                json.put("ret", 0);
                json.put("openid", openId);
                json.put("access_token", "AT" + openId);
                json.put("pay_token", "PT" + openId);
                json.put("pf", "desktop_m_qq-10000144-android-2002-");
                json.put("pfkey", "PK" + openId);
                json.put("expires_in", 7776000);
            } catch (JSONException e) {
                listener.onError(new UiError(-4, e.getMessage(), null));
                return true;
            }
            listener.onComplete(json);
        }
        return true;
    }
}
