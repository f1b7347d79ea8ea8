/*
 * Stand-in for Midas' APMidasPayAPI (com.tencent.midas, the maker's billing SDK, which can't be had).
 * launchPay() opens the stand-in pay screen (APMidasPayProxyActivity), which answers the order. It answers
 * unpaid; only code among the tests may set PAID (package-private) so that it answers paid.
 */
package com.tencent.midas.api;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.midas.api.request.APMidasGameRequest;
import com.tencent.midas.proxyactivity.APMidasPayProxyActivity;

import java.lang.ref.WeakReference;

public class APMidasPayAPI {
    static boolean PAID = false;

    private static APMidasGameRequest pendingRequest;
    private static IAPMidasPayCallBack pendingCallBack;
    private static WeakReference<Activity> payScreen = new WeakReference<Activity>(null);

    public static void launchPay(Activity activity, APMidasGameRequest request, IAPMidasPayCallBack callBack) {
        pendingRequest = request;
        pendingCallBack = callBack;
        activity.startActivity(new Intent(activity, APMidasPayProxyActivity.class));
    }

    /** Called by the pay screen: answers the pending order once. */
    public static void answer(Activity screen) {
        payScreen = new WeakReference<Activity>(screen);
        IAPMidasPayCallBack callBack = pendingCallBack;
        APMidasGameRequest request = pendingRequest;
        pendingCallBack = null;
        pendingRequest = null;
        if (callBack == null) {
            return;
        }
        if (TextUtils.isEmpty(request.openId) || TextUtils.isEmpty(request.openKey)) {
            callBack.MidasPayNeedLogin();
            return;
        }
        APMidasResponse response = new APMidasResponse();
        if (TextUtils.isEmpty(request.offerId) || TextUtils.isEmpty(request.saveValue)) {
            response.resultCode = APMidasResponse.PAYRESULT_PARAMERROR;
            response.payState = APMidasResponse.PAYSTATE_PAYERROR;
            response.resultMsg = "param error";
        } else if (PAID) {
            response.resultCode = APMidasResponse.PAYRESULT_SUCC;
            response.payState = APMidasResponse.PAYSTATE_PAYSUCC;
            response.realSaveNum = Integer.parseInt(request.saveValue);
            response.resultMsg = "paid";
        } else {
            response.resultCode = APMidasResponse.PAYRESULT_CANCEL;
            response.payState = APMidasResponse.PAYSTATE_PAYCANCEL;
            response.resultMsg = "unpaid";
        }
        callBack.MidasPayCallBack(response);
    }

    public static void closeAll() {
        Activity screen = payScreen.get();
        if (screen != null) {
            screen.finish();
        }
    }
}
