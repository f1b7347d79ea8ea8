/*
 * Base request for the /sms/get_phone_number endpoint. Subclasses choose the dataType, and
 * buildUrl assembles the query from it plus the encoded token list and message id. Both the
 * success and error paths hand a response to the callback when one is set.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

public abstract class PhoneNumberRequest extends BaseRequest2 {
   protected ResponseCallback callback;
   protected String msgId;
   private String tokenList;

   public PhoneNumberRequest(String tokenList, String msgId, ResponseCallback callback) {
      super("/sms/get_phone_number");
      this.tokenList = tokenList;
      this.msgId = msgId;
      this.callback = callback;
   }

   protected abstract int getDataType();

   @Override
   protected void onError(int statusCode, String errMsg) {
      Logger.info("YSDK.Phone", "getPhone statusCode= " + statusCode);
      // The error path builds a fresh response from createResponse and loads the status and
      // message into it, so the callback receives the same response type for failure as for
      // success.
      BaseResponse response = this.createResponse();
      response.onError(statusCode, errMsg);
      if (this.callback != null) {
         this.callback.onResult(response);
      }

   }

   @Override
   protected void onResponse(BaseResponse resp) {
      if (this.callback != null) {
         this.callback.onResult(resp);
      }

   }

   @Override
   protected String buildUrl() {
      StringBuilder builder = new StringBuilder();
      builder.append("?");
      builder.append("&");
      builder.append("dataType");
      builder.append("=");
      builder.append(this.getDataType());
      builder.append("&");
      builder.append("tokenList");
      builder.append("=");
      builder.append(UrlEncoder.encode(this.tokenList));
      builder.append("&");
      builder.append("msgID");
      builder.append("=");
      builder.append(UrlEncoder.encode(this.msgId));
      CommonParams.appendTo(builder);

      // If the platform parameters cannot be built, the whole URL is abandoned and an empty string
      // is returned rather than a partial query.
      String platformParams;
      try {
         platformParams = this.getPlatformParams(ePlatform.Phone, "");
      } catch (Exception e) {
         Logger.warn("YSDK_DOCTOR", "获取URL通用参数异常");
         return "";
      }

      Logger.info("YSDK.Phone", builder.toString());
      // The result is the base URL, then the query built above with the common params, then the
      // platform params, for example base + "?&dataType=2&tokenList=...&msgID=..." followed by
      // both parameter sets.
      return this.getBaseUrl() + builder.append(platformParams).toString();
   }
}
