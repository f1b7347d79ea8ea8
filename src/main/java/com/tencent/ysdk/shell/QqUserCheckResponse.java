/*
 * Holds the result of a QQ user check. onResponse lets the base class set resultCode, and only
 * when it is 0 copies the reply fields and the optional nested JSON objects. Any other code is
 * logged, and the fields keep their empty defaults.
 */
package com.tencent.ysdk.shell;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.YSDKCore;

import org.json.JSONObject;

public class QqUserCheckResponse extends BaseResponse {
   public int first;
   public String message = "";
   public String openId = "";
   public String openKey = "";
   public String platform = "";
   public String pfKeyValue = "";
   public String regChannel = "";
   private JSONObject judgeLoginData;
   private JSONObject visitorLoginData;

   private void parseResponse(JsonObjectWrapper wrapper) {
      // A failure at any field stops the copy there and is swallowed, leaving earlier fields set
      // and later ones at their defaults.
      try {
         this.first = wrapper.getInt("first");
         this.message = wrapper.getString("msg");
         this.openId = wrapper.getString("openid");
         this.openKey = wrapper.getString("openkey");
         this.platform = wrapper.getString("pf");
         this.pfKeyValue = wrapper.getString("pfKey");
         this.regChannel = wrapper.getString("regChannel");
         if (wrapper.has("judgeLoginData")) {
            String judgeJson = wrapper.getString("judgeLoginData");
            // A blank value or the literal text "null" leaves judgeLoginData unset, so its getter
            // returns null rather than an empty object.
            if (!TextUtils.isEmpty(judgeJson) && !"null".equalsIgnoreCase(judgeJson)) {
               this.judgeLoginData = new JSONObject(judgeJson);
            }
         }

         if (wrapper.has("visitorLoginData")) {
            String visitorJson = wrapper.optString("visitorLoginData");
            // The same rule applies here: blank or "null" leaves visitorLoginData null.
            if (!TextUtils.isEmpty(visitorJson) && !"null".equalsIgnoreCase(visitorJson)) {
               this.visitorLoginData = new JSONObject(visitorJson);
            }
         }

         if (YSDKCore.getInstance().isDebugLogEnabled()) {
            // the open key is a session secret, so it is masked before logging
            JSONObject logged = new JSONObject(wrapper.toString());
            logged.put("openkey", "***");
            Logger.info("YSDK_RSP", "parseQQUserCheckSuccRespones: " + logged.toString());
         }
      } catch (Throwable e) {
         e.printStackTrace();
      }

   }

   public JSONObject getJudgeLoginData() {
      return this.judgeLoginData;
   }

   public JSONObject getVisitorLoginData() {
      return this.visitorLoginData;
   }

   @Override
   public void onResponse(JsonObjectWrapper wrapper) {
      super.handleResponse(wrapper);
      if (this.resultCode == 0) {
         this.parseResponse(wrapper);
      } else {
         Logger.error("YSDK_USER_GUEST", wrapper.toString());
      }

   }
}
