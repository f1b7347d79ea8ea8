/*
 * Starts payments and routes their results. recharge() checks login, stores the listener as
 * pending, then opens the H5 recharge dialog in the cloud environment or launches Midas with
 * session fields chosen by login platform; buyGoods() uses the H5 goods dialog. notifyPayResult()
 * clears the pending listener when it matches, reports, notifies the listener and, except for flag
 * 3100, sends the after-pay local broadcast. notifyPendingPayResult() routes outside results to
 * the stored listener.
 */
package com.tencent.ysdk.shell;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 支付：游戏币充值和道具直购。云游戏环境和直购走 H5 支付页，充值走米大师；米大师的结果交给游戏的
 * PayListener，并以本地广播通知支付后的消息拉取（AfterPayReceiver；H5 页的结果由 JS 桥广播）。
 */
public class PayModule {
    private static final String TAG = "YSDK_PAY";
    /**
     * volatile lets the double-checked locking publish a fully built instance to other threads.
     */
    private static volatile PayModule instance;
    /**
     * Set only by recharge(), after its login check; buyGoods() never sets it.
     */
    private PayListener pendingListener;

    public static PayModule getInstance() {
        if (instance == null) {
            synchronized (PayModule.class) {
                if (instance == null) {
                    instance = new PayModule();
                }
            }
        }
        return instance;
    }

    public void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt, final PayListener listener) {
        Logger.debug(TAG, "recharge zoneId=" + zoneId + " saveValue=" + saveValue);
        UserLoginRet loginRet = LoginManager.getInstance().getLoginRet();
        // Flag 3100 marks a login failure; notifyPayResult() sends no after-pay broadcast for it.
        if (loginRet.ret != 0) {
            notifyPayResult(listener, newPayRet(3100, PayRet.PAYSTATE_PAYERROR, "not login"));
            return;
        }
        pendingListener = listener;
        Activity activity = YSDKCore.getInstance().getActivity();
        if (CloudConfig.getInstance().isCloudEnv()) {
            H5PayDialog.createRechargeDialog(activity, zoneId, saveValue, listener).show();
            return;
        }
        APMidasGameRequest request = new APMidasGameRequest();
        request.offerId = YSDKCore.getInstance().getOfferId();
        request.openId = loginRet.open_id;
        request.openKey = loginRet.getPayToken();
        // QQ uses openid/kp_actoken, WX uses hy_gameid/wc_actoken, and any other platform
        // hy_gameid/st_dummy.
        if (loginRet.platform == ePlatform.QQ.val()) {
            request.sessionId = "openid";
            request.sessionType = "kp_actoken";
        } else {
            request.sessionId = "hy_gameid";
            request.sessionType = loginRet.platform == ePlatform.WX.val() ? "wc_actoken" : "st_dummy";
        }
        request.pf = loginRet.pf;
        request.pfKey = loginRet.pf_key;
        request.zoneId = zoneId;
        request.saveValue = saveValue;
        request.isCanChange = isCanChange;
        request.resData = resData;
        APMidasPayAPI.launchPay(activity, request, new IAPMidasPayCallBack() {
            @Override
            public void MidasPayCallBack(APMidasResponse response) {
                notifyPayResult(listener, toPayRet(response));
            }

            @Override
            public void MidasPayNeedLogin() {
                notifyPayResult(listener, newPayRet(3100, PayRet.PAYSTATE_PAYERROR, "login expired"));
            }
        });
    }

    public void buyGoods(PayBuyGoodsPara para, PayListener listener) {
        if (LoginManager.getInstance().getLoginRet().ret != 0) {
            notifyPayResult(listener, newPayRet(3100, PayRet.PAYSTATE_PAYERROR, "not login"));
            return;
        }
        H5PayDialog.createGoodsPayDialog(YSDKCore.getInstance().getActivity(), para, listener).show();
    }

    private static PayRet newPayRet(int flag, int payState, String msg) {
        PayRet ret = new PayRet();
        // ret is 0 only for flag 0; for example newPayRet(4001, ...) gives ret 1 and flag 4001.
        ret.ret = flag == 0 ? 0 : 1;
        ret.flag = flag;
        ret.payState = payState;
        ret.msg = msg;
        return ret;
    }

    private static PayRet toPayRet(APMidasResponse response) {
        // Success keeps Midas's own pay state; cancel, parameter error and any other code map to
        // flags 4001, 4002 and 4003.
        switch (response.resultCode) {
            case APMidasResponse.PAYRESULT_SUCC:
                return newPayRet(0, response.payState, response.resultMsg);
            case APMidasResponse.PAYRESULT_CANCEL:
                return newPayRet(4001, PayRet.PAYSTATE_PAYCANCEL, response.resultMsg);
            case APMidasResponse.PAYRESULT_PARAMERROR:
                return newPayRet(4002, PayRet.PAYSTATE_PAYERROR, response.resultMsg);
            default:
                return newPayRet(4003, PayRet.PAYSTATE_PAYERROR, response.resultMsg);
        }
    }

    /** 应用宝回传的支付结果 */
    void notifyPendingPayResult(PayRet ret) {
        notifyPayResult(pendingListener, ret);
    }

    private void notifyPayResult(PayListener listener, PayRet ret) {
        // Clearing before the callback keeps a new pending listener set from inside OnPayNotify.
        if (listener == pendingListener) {
            pendingListener = null;
        }
        Logger.debug(TAG, "pay result ret=" + ret.ret + " flag=" + ret.flag + " payState=" + ret.payState);
        GameReporter.reportPayResult(ret);
        if (listener != null) {
            listener.OnPayNotify(ret);
        }
        if (ret.flag != 3100) {
            Intent intent = new Intent("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
            // "afterPay" needs both ret 0 and PAYSTATE_PAYSUCC; ret 0 with any other pay state
            // counts as failed.
            intent.putExtra("pay_scene", ret.ret == 0 && ret.payState == PayRet.PAYSTATE_PAYSUCC ? "afterPay" : "afterPayFailed");
            intent.putExtra("pay_errorcode", String.valueOf(ret.flag));
            LocalBroadcastManager.getInstance(YSDKCore.getInstance().getAppContext()).sendBroadcast(intent);
        }
    }
}
