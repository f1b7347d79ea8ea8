/*
 * Listens for local pay-result broadcasts, requests push messages for the after-pay scene, and
 * hands them to the owning message box once the floating icon is up. The constructor binds a
 * handler to the core's thread looper and registers this receiver for two local broadcast actions.
 * onReceive resets the retry counter and calls requestMsgs, either at once or, for an H5
 * pay-success broadcast, after 2 seconds. The request's MsgRequestCallback stores the returned
 * message map in pendingMsgs, sends message 4 to the handler, may schedule one retry, and calls
 * reportMsgResponse. Message 4 leads to pushPendingMsgs one second later if the icon is shown or
 * pending.
 */
package com.tencent.ysdk.shell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AfterPayReceiver extends BroadcastReceiver {

    private MsgBoxComponent owner;
    // 消息列表
    HashMap pendingMsgs = new HashMap();
    /**
     * Counts the retries done for the current broadcast. onReceive sets it to 0 and
     * RetryRequestTask increments it. The callback schedules a retry only while it is below 1, so
     * one broadcast yields at most two requests.
     */
    int retryCount = 0;

    Handler handler = null;

    public AfterPayReceiver(MsgBoxComponent owner) {
        this.owner = owner;
        Looper looper = YSDKCore.getInstance().getThreadLooper(0);
        handler = new MsgHandler(looper);
        // Registration runs in the constructor, so each new instance starts receiving both
        // broadcast actions right away.
        this.registerReceivers();
    }

    /**
     * Runs after a 1000 ms delay and reads the icon state at that moment. The event counts as a
     * success only when the result code is 0 and the message map is non-empty. req_retry_count is
     * retryCount + 1 as read when the delayed task runs, so with no retry done it reports 1.
     */
    final void reportMsgResponse(MsgListResponse response) {
        ThreadManager.getInstance().runDelayed(new Runnable() {
            public void run() {
                boolean isIconShown = FloatWindowManager.getInstance().isIconShown();
                boolean isIconPending = FloatingIconState.getInstance().isPending();
                String eventType =
                        (response.resultCode == 0 && !response.msgItemMap.isEmpty()) ? "msg_succ" : "msg_failed";
                Map reportParam = new HashMap<String, String>();
                reportParam.put("event_type", eventType);
                reportParam.put("icon_is_show", String.valueOf(isIconShown));
                reportParam.put("need_confirm_close", String.valueOf(IconCloseDialog.needConfirmClose()));

                // The first matching check wins: 0 when the icon is shown, 1 when the icon switch
                // is off in config, 2 when pending, 3 when not enabled, 4 when blocked, 5 when
                // limited, and 6 when none applies. For example, a hidden, non-pending icon with
                // the switch on but disabled in FloatMenuConfig reports 3.
                String iconShowState = "";
                if (isIconShown) {
                    iconShowState = "0";
                } else if (!ConfigReader.getBoolean("YSDK_ICON_SWITCH", true)) {
                    iconShowState = "1";
                } else if (isIconPending) {
                    iconShowState = "2";
                } else if (!FloatMenuConfig.getInstance().isIconEnabled()) {
                    iconShowState = "3";
                } else if (FloatMenuConfig.getInstance().isIconBlocked()) {
                    iconShowState = "4";
                } else if (FloatMenuConfig.getInstance().isIconLimited()) {
                    iconShowState = "5";
                } else {
                    iconShowState = "6";
                }
                reportParam.put("icon_state", iconShowState);
                reportParam.put("req_retry_count", String.valueOf(retryCount + 1));
                reportParam.put("tips_request", String.valueOf(response.scoreMsgState));

                Logger.debug("DataSourceAfterPay", "report param:" + reportParam);
                UserLoginRet ret = LoginManager.getInstance().getUserLoginRet();
                GameReporter.reportEventWithType("YSDK_MSG_PUSH_RESPONSE",
                        ret.ret, "",
                        ret.platform, ret.open_id,
                        reportParam, System.currentTimeMillis(), true,
                        ReportAction.Default, "");
            }
        }, 1000);
    }

    final void requestMsgs(String scene, String errCode) {
        UserLoginRet ret = LoginManager.getInstance().getUserLoginRet();
        // Platform 7 sends the pay token in place of the access token.
        String accessToken = (7 == ret.platform) ? ret.getPayToken() : ret.getAccessToken();

        // Defaults to the afterpay scene. Only the exact string afterPayFailed switches it to
        // afterpayFailed, and a null or empty scene keeps the default.
        PushMsgRequest.PushScene reqScene = (PushMsgRequest.PushScene.afterpay);
        if (!android.text.TextUtils.isEmpty(scene)) {
            if (scene.equals("afterPayFailed")) {
                reqScene = PushMsgRequest.PushScene.afterpayFailed;
            }
        }
        Logger.debug("DataSourceAfterPay", "requestMsgs platform:" + ret.platform + ", scene:" + reqScene);
        // The callback keeps the raw scene and error code so that a retry can repeat the same
        // request.
        final PushMsgRequest msgsReq = new PushMsgRequest(reqScene, ePlatform.getEnum(ret.platform),
                ret.open_id, accessToken, "",
                new MsgRequestCallback(this, scene, errCode)
        );
        msgsReq.setPayErrCode(errCode);
        RequestDispatcher.getInstance().post(msgsReq);
        PushSceneTracker.track(reqScene.name());
    }

    protected void registerReceivers() {
        Logger.debug("DataSourceAfterPay", "registerInnerAfterPayBroadcast");
        IntentFilter filter = new IntentFilter("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
        LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext()).registerReceiver(this, filter);
        //register for webView jsbridge
        filter = new IntentFilter("com.tencent.ysdk.YSDK_H5_PAY_ACTION_RECEIVER");
        LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext()).registerReceiver(this, filter);
    }

    /**
     * Adds each message value in the current map to the owner's delegate and ignores the keys. The
     * map is not cleared here, so a second call passes the same items again.
     */
    public void pushPendingMsgs() {
        Set set = this.pendingMsgs.entrySet();
        Iterator<Map.Entry> it = set.iterator();
        while (it.hasNext()) {
            MsgItem item = (MsgItem) it.next().getValue();
            this.owner.delegate.addMsg(item);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        //重置msg请求重试次数
        retryCount = 0;
        String scene = intent.getStringExtra("pay_scene");
        String errCode = intent.getStringExtra("pay_errorcode");
        // The H5 action ignores the pay_scene and pay_errorcode extras and reacts only to the
        // success JSB type. It requests with an empty scene and error code, so the default
        // afterpay scene is used. Other JSB types do nothing.
        if ("com.tencent.ysdk.YSDK_H5_PAY_ACTION_RECEIVER".equals(intent.getAction())) {
            String jsbType = intent.getStringExtra("YSDK_H5_PAY_JSB_TYPE");
            if (jsbType.equals("com.tencent.ysdk.YSDK_H5_PAY_SUCC_TYPE")) {
                //jsBridge消息
                ThreadManager.getInstance().scheduleDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestMsgs("", "");
                    }
                }, 2000);
            }
        } else {
            // The after-pay action passes its scene and error code extras through unchanged.
            requestMsgs(scene, errCode);
        }
    }

    private class MsgHandler extends Handler {

        public MsgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            // Only what 4 is handled; MsgRequestCallback sends it after storing a successful
            // response. The push waits 1000 ms and is skipped when the icon is neither shown nor
            // pending, which leaves the messages in pendingMsgs.
            if (what == 4) {
                ThreadManager.getInstance().runDelayed(new Runnable() {
                    public void run() {
                        if (FloatWindowManager.getInstance().isIconShown()
                                || FloatingIconState.getInstance().isPending()) {
                            pushPendingMsgs();
                        }
                    }
                }, 1000);
            }
        }
    }
}
