/*
 * Parses the message-list reply from the YSDK server. onResponse stores the raw text, lets the
 * base class set resultCode, and on 0 runs four independent parsers: "data" into msgItemMap,
 * "pay_data" into payEnabled and payMsgItem, "data_v2" into icon tips, and "ext_map" into
 * scoreMsgState. scene must be set before the reply arrives, because it decides whether a
 * business-id-9 tip shows by itself or only over the Midas pay activity. Tip actions send
 * AuthRequests, whose results are shown as follow-up tips and reported.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListResponse extends BaseResponse {
   /**
    * Keyed by message_id; entries sharing an id overwrite one another, and the last one wins.
    */
   public HashMap msgItemMap = new HashMap();
   /**
    * Stays true unless a pay_data object is present.
    */
   public boolean payEnabled = true;
   public MsgItem payMsgItem = null;
   public int scoreMsgState = 0;
   /**
    * Raw text of the last reply, kept for getLastResponse.
    */
   private String lastResponse = "";
   public int creditStatus = 0;
   public String msgContent = "";
   /**
    * Built by parseToastInfo; null until a non-empty "data_v2" has been parsed.
    */
   FloatingTipsData toastInfo;
   /**
    * Compared with PushScene names; the empty default matches neither paying nor login.
    */
   String scene = "";

   private Set loadMessageIds() {
      // The stored list drops its last character before splitting on commas: "a,b," gives
      // {"a","b"}; an empty value gives an empty set.
      String savedData = (String)SpStore.get("message_id_set_key", "");
      if (savedData != null && !savedData.isEmpty()) {
         String cleanedData = savedData.substring(0, savedData.length() - 1);
         String[] idArray = cleanedData.split(",");
         return new HashSet(Arrays.asList(idArray));
      } else {
         return new HashSet();
      }
   }

   private MsgItem parseMsgItem(JSONObject jsonObj) {
      MsgItem msgItem = new MsgItem();
      msgItem.setBgPicUrl(jsonObj.optString("bg_pic_url", ""));
      msgItem.setH5Url(jsonObj.optString("h5_url", ""));
      msgItem.setMessageId(jsonObj.optString("message_id", ""));
      msgItem.setMessageType(jsonObj.optInt("message_type", 0));
      msgItem.setPushButtonText(jsonObj.optString("push_button_text", ""));
      msgItem.setPushButtonUrl(jsonObj.optString("push_button_url", ""));
      msgItem.setShowDelaySec(jsonObj.optInt("show_delay_sec", 0));
      msgItem.setShowAfterSec(jsonObj.optLong("show_after_sec", 0L));
      msgItem.setShowFrequency(jsonObj.optInt("show_frequency", 0));
      msgItem.setEndTime(jsonObj.optLong("end_time", 0L));
      msgItem.setShowType(jsonObj.optInt("show_type", 0));
      msgItem.setText(jsonObj.optString("text", ""));
      msgItem.setTitle(jsonObj.optString("title", ""));
      msgItem.setBussinessId(jsonObj.optString("bussiness_id", ""));
      msgItem.setDuration(jsonObj.optLong("duration_time", 0L));
      // The action is attached only when "action_after_close" is a JSON object, and its type and
      // text are set only when present.
      if (!jsonObj.has("action_after_close")) {
         return msgItem;
      } else {
         JSONObject actionObj = jsonObj.optJSONObject("action_after_close");
         if (actionObj == null) {
            return msgItem;
         } else {
            MsgItem.MsgAction msgAction = new MsgItem.MsgAction();
            if (actionObj.has("type")) {
               msgAction.setActionType(actionObj.optInt("type"));
            }

            if (actionObj.has("text")) {
               msgAction.setText(actionObj.optString("text"));
            }

            msgItem.setMsgAction(msgAction);
            return msgItem;
         }
      }
   }

   private boolean parseMsgList(JsonObjectWrapper wrapper) {
      if (wrapper.has("data")) {
         try {
            // "data" holds a JSON array as a string; non-object entries are skipped, and any parse
            // error is logged and returns false.
            JSONArray jsonArray = new JSONArray(wrapper.optString("data"));
            int arrayLen = jsonArray.length();

            for(int i = 0; i < arrayLen; ++i) {
               JSONObject jsonObj = jsonArray.optJSONObject(i);
               if (jsonObj != null) {
                  MsgItem msgItem = this.parseMsgItem(jsonObj);
                  this.msgItemMap.put(msgItem.getMessageId(), msgItem);
               }
            }

            return true;
         } catch (Exception e) {
            // ignored
         }
      } else {
         Logger.error("YSDK MSGBOX", wrapper.toString());
         return false;
      }

      Logger.error("YSDK MSGBOX", "parseJsonArray false");
      return false;
   }

   private boolean parsePayData(JsonObjectWrapper wrapper) {
      if (wrapper.opt("pay_data") != null) {
         try {
            JSONObject jsonObj = new JSONObject(wrapper.optString("pay_data", ""));
            // Only the string "1" enables pay; a missing pay_enable counts as "0" and disables it.
            this.payEnabled = jsonObj.optString("pay_enable", "0").equals("1");
            // The same pay_data object also becomes the pay message item.
            this.payMsgItem = this.parseMsgItem(jsonObj);
            return true;
         } catch (Exception e) {
            Logger.error("YSDK MSGBOX", wrapper.toString() + "Error:" + e.getMessage());
            return false;
         }
      } else {
         Logger.error("YSDK MSGBOX", wrapper.toString());
         return false;
      }
   }

   private boolean parseScoreState(JsonObjectWrapper wrapper) {
      if (wrapper.opt("ext_map") != null) {
         try {
            JSONObject jsonObj = new JSONObject(wrapper.optString("ext_map", ""));
            // Defaults to 0 when ext_map lacks the key.
            this.scoreMsgState = jsonObj.optInt("yyd_score_msg_state", 0);
            return true;
         } catch (Exception e) {
            Logger.error("YSDK MSGBOX", wrapper.toString() + "Error:" + e.getMessage());
            return false;
         }
      } else {
         Logger.error("YSDK MSGBOX", wrapper.toString());
         return false;
      }
   }

   private boolean parseIconTips(JsonObjectWrapper wrapper) {
      if (wrapper.has("data_v2")) {
         try {
            JSONArray jsonArray = new JSONArray(wrapper.optString("data_v2"));
            // An empty array returns false; only the first element is used.
            if (jsonArray.length() <= 0) {
               return false;
            } else {
               JSONObject dataObj = jsonArray.getJSONObject(0);
               Logger.info("YSDK_RSP", "iconTips:" + dataObj);
               int businessId = 0;
               if (dataObj != null) {
                  // Builds a fresh toastInfo from this element before any branch reads it.
                  this.parseToastInfo(dataObj);
                  businessId = dataObj.optInt("bussiness_id", 0);
                  this.creditStatus = dataObj.optInt("credit_status", 0);
               }

               if (businessId == 9) {
                  // An explicit countdown of 0 or less becomes 10 seconds; a missing one already
                  // defaulted to 5 in parseToastInfo.
                  if (dataObj.optInt("countdown_seconds", 0) <= 0) {
                     this.toastInfo.setCountdownSeconds(10);
                  }

                  // Business id 9 always uses toast type 3.
                  this.toastInfo.setToastType(3);
                  if (this.scene.equals(PushMsgRequest.PushScene.paying.name())) {
                     this.toastInfo.setAutoShow(false);
                  } else {
                     this.toastInfo.setAutoShow(true);
                  }

                  // Outside the paying scene the tip listener is set up after 1.5 s; in the paying
                  // scene handleCreditResult decides instead.
                  if (!PushMsgRequest.PushScene.paying.name().equals(this.scene)) {
                     ThreadManager.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           MsgListResponse.this.setupToastListener();
                        }
                     }, 1500L);
                     return true;
                  }

                  this.handleCreditResult();
               } else {
                  if (businessId == 10) {
                     // The coupon is stored on the pay window even when no dialog follows.
                     CouponItem couponItem = CouponItem.parse(dataObj);
                     PayWindowManager.getInstance().setCouponItem(couponItem);
                     Set messageIds = this.loadMessageIds();
                     Logger.info("YSDK_RSP", "messageIds:" + messageIds);
                     // A coupon whose encoded id is already saved does not open the dialog again.
                     if (messageIds.contains(CodecUtils.encode(couponItem.getMessageId()))) {
                        return true;
                     }

                     Activity activity = YSDKCore.getInstance().getActivity();
                     // The dialog opens only while the Midas pay proxy activity is current and not
                     // finishing.
                     if (activity == null || !"com.tencent.midas.proxyactivity.APMidasPayProxyActivity".equals(activity.getClass().getName()) || activity.isFinishing()) {
                        return true;
                     }

                     // After 2 s, resets the icon window, marks the icon pending, and opens the
                     // pay dialog over the then-current activity.
                     ThreadManager.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                           FloatWindowManager.getInstance().resetIconWindow();
                           FloatingIconState.getInstance().setPending(true);
                           PayWindowManager.getInstance().showPayDialog(YSDKCore.getInstance().getActivity());
                        }
                     }, 2000L);
                     return true;
                  }

                  // Any other business id becomes an icon tip, shown 2 s later.
                  FloatWindowManager.getInstance().setTipsItem(this.toastInfo);
                  ThreadManager.getInstance().postDelayed(new Runnable() {
                     @Override
                     public void run() {
                        FloatWindowManager.getInstance().showTipsForIcon();
                     }
                  }, 2000L);
               }

               return true;
            }
         } catch (Exception e) {
            Logger.error("YSDK MSGBOX", "parseJsonArray false");
            return false;
         }
      } else {
         Logger.error("YSDK MSGBOX", wrapper.toString());
         return false;
      }
   }

   private void parseToastInfo(JSONObject dataObj) {
      this.toastInfo = new FloatingTipsData();
      this.toastInfo.setToastType(dataObj.optInt("toast_type", 1));
      this.toastInfo.setButtonText(dataObj.optString("button_text", "去领取"));
      this.toastInfo.setToastText(dataObj.optString("toast_text", ""));
      this.toastInfo.setHighlightText(dataObj.optString("toast_text_highlight_text", ""));
      // Fallbacks apply per field; for example, a missing countdown_seconds gives 5 and a missing
      // restore_default_time gives 10.
      this.toastInfo.setHighlightColor(dataObj.optString("toast_text_highlight_color", "#FFDD20"));
      this.toastInfo.setUnfoldIconUrl(dataObj.optString("unfold_icon_image", ""));
      this.toastInfo.setJumpUrl(dataObj.optString("jump_url", ""));
      // Collapsed unless the server sends a value other than 1; a missing field counts as 1.
      int isCollapsed = dataObj.optInt("is_toast_collapsed", 1);
      this.toastInfo.setCollapsed(isCollapsed == 1);
      this.toastInfo.setCountdownSeconds(dataObj.optInt("countdown_seconds", 5));
      this.toastInfo.setCollapseIconUrl(dataObj.optString("collapse_icon_image", ""));
      this.toastInfo.setCollapseJumpUrl(dataObj.optString("collapse_toast_jump_url", ""));
      this.toastInfo.setRestoreDefaultTime(dataObj.optInt("restore_default_time", 10));
      this.toastInfo.setMessageId(dataObj.optString("message_id", ""));
      this.msgContent = dataObj.optString("message_content", "");
      this.toastInfo.setMessageContent(this.msgContent);
      this.toastInfo.setBusinessId(dataObj.optInt("bussiness_id", 0));
      // Copies the current scene, so setScene must run before onResponse.
      this.toastInfo.setScene(this.getScene());
   }

   private void setupToastListener() {
      FloatWindowManager.getInstance().setTipsItem(this.toastInfo);
      // Tip action 2 starts the two-step pay authorization when creditStatus is 4, otherwise
      // member authorization, signing when the status is 2; every other action does nothing.
      FloatWindowManager.getInstance().onTipsRequested(new FloatingTipsView.TipsActionListener() {
         @Override
         public void onTipsAction(int type) {
            switch (type) {
               case 2:
                  if (MsgListResponse.this.creditStatus == 4) {
                     MsgListResponse.this.startPayAuthFlow();
                     return;
                  }

                  MsgListResponse.this.requestMemberAuth(MsgListResponse.this.creditStatus == 2);
               case 3:
               default:
                  return;
            }
         }
      });
   }

   private void requestMemberAuth(final boolean needSign) {
      // The request mode is 3 when signing and 1 otherwise.
      AuthRequest request = new AuthRequest(needSign ? 3 : 1, false, this.scene, new ResponseCallback<ApiResult>() {
         @Override
         public void onResult(ApiResult result) {
            int authResult;
            int reportResult;
            // Success shows result 6 (signed) or 5 and reports 1; failure shows 8 or 7 and reports
            // 2 (signed) or 3.
            if (result.code == 0) {
               authResult = needSign ? 6 : 5;
               MsgListResponse.this.showPayResult(MsgListResponse.this.toastInfo.getMessageContent(), MsgListResponse.this.toastInfo.getHighlightText(), authResult);
               reportResult = 1;
               ReportEvent.report(true, String.valueOf(authResult), String.valueOf(reportResult), MsgListResponse.this.scene);
            } else {
               authResult = needSign ? 8 : 7;
               MsgListResponse.this.showPayResult(MsgListResponse.this.toastInfo.getMessageContent(), MsgListResponse.this.toastInfo.getHighlightText(), authResult);
               reportResult = needSign ? 2 : 3;
               ReportEvent.report(false, String.valueOf(authResult), String.valueOf(reportResult), MsgListResponse.this.scene);
            }

            // Runs after either outcome.
            MsgListResponse.this.refreshIfLogin();
         }
      });
      RequestDispatcher.getInstance().post(request);
   }

   final void showPayResult(String text, String highlightText, int resultCode) {
      // Result tips are shown only in the paying scene.
      if (!this.scene.equals(PushMsgRequest.PushScene.paying.name())) {
         return;
      } else {
         final FloatingTipsData resultTips = new FloatingTipsData();
         resultTips.setToastType(2);
         resultTips.setMessageContent(text);
         resultTips.setCountdownSeconds(3);
         resultTips.setHighlightText(highlightText);
         resultTips.setCollapsed(false);
         resultTips.setBusinessId(9);
         // Each result code sets its own toast text; codes 5 and 6 also replace the highlight.
         switch (resultCode) {
            case 5:
               resultTips.setToastText("会员激活成功 支付享返积分");
               resultTips.setHighlightText("支付享返积分");
               break;
            case 6:
               resultTips.setToastText("授权成功 支付享返积分");
               resultTips.setHighlightText("支付享返积分");
               break;
            case 7:
               resultTips.setToastText("会员激活失败 请稍后尝试");
               break;
            case 8:
               resultTips.setToastText("会员授权失败 请稍后尝试");
         }

         Activity activity = YSDKCore.getInstance().getActivity();
         // The tip appears 1 s later, and only if the Midas pay proxy activity is current and not
         // finishing when this check runs.
         if (activity != null && "com.tencent.midas.proxyactivity.APMidasPayProxyActivity".equals(activity.getClass().getName()) && !activity.isFinishing()) {
            ThreadManager.getInstance().postDelayedOnUi(new Runnable() {
               @Override
               public void run() {
                  FloatWindowManager.getInstance().setTipsItem(resultTips);
                  FloatWindowManager.getInstance().onTipsRequested(null);
               }
            }, 1000);
            return;
         }
      }
   }

   final void refreshIfLogin() {
      // Only the login scene refreshes the floating menu.
      if (!this.scene.equals(PushMsgRequest.PushScene.login.name())) {
         return;
      } else {
         ThreadManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
               FloatWindowManager.getInstance().refreshFloatMenu();
            }
         });
      }
   }

   private void handleCreditResult() {
      // Statuses 2, 3 and 4 are reported; 1.5 s later, if the pay proxy activity is still current,
      // the icon is reset and the tip listener is set up. Other statuses do nothing.
      switch (this.creditStatus) {
         case 2:
         case 3:
         case 4:
            ReportEvent.report(true, this.msgContent, String.valueOf(this.creditStatus), this.scene);
            ThreadManager.getInstance().postDelayed(new Runnable() {
               @Override
               public void run() {
                  Activity activity = YSDKCore.getInstance().getActivity();
                  if (activity != null && "com.tencent.midas.proxyactivity.APMidasPayProxyActivity".equals(activity.getClass().getName()) && !activity.isFinishing()) {
                     FloatWindowManager.getInstance().resetIconWindow();
                     FloatingIconState.getInstance().setPending(true);
                     MsgListResponse.this.setupToastListener();
                  }

               }
            }, 1500L);
         default:
      }
   }

   private void startPayAuthFlow() {
      // results[0]: first authorization succeeded, results[1]: second authorization succeeded
      final boolean[] results = new boolean[2];
      AuthRequest request = new AuthRequest(1, false, this.scene, new FirstAuthCallback(this, results));
      RequestDispatcher.getInstance().post(request);
   }

   private void parseResponse(JsonObjectWrapper wrapper) {
      // The parsers run in this order regardless of one another's return values; each logs its own
      // failure.
      this.parseMsgList(wrapper);
      this.parsePayData(wrapper);
      this.parseIconTips(wrapper);
      this.parseScoreState(wrapper);
   }

   public void setScene(String scene) {
      this.scene = scene;
   }

   public String getScene() {
      return this.scene;
   }

   @Override
   public void onResponse(JsonObjectWrapper wrapper) {
      // The raw reply is kept before any parsing, so it is available even when resultCode is
      // non-zero.
      this.lastResponse = wrapper.toString();
      Logger.info("YSDK_RSP", "GetMsgListResponse:" + this.lastResponse);
      super.handleResponse(wrapper);
      // The four parsers run only when the base class reports result code 0.
      if (this.resultCode == 0) {
         this.parseResponse(wrapper);
      } else {
         Logger.error("YSDK MSGBOX", wrapper.toString());
      }

   }

   public String getLastResponse() {
      return this.lastResponse;
   }
}
