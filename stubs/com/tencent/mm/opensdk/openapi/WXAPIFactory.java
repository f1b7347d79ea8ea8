/*
 * Stand-in for WeChat OpenSDK's WXAPIFactory (com.tencent.mm.opensdk, the maker's sign-in SDK, which can't be had).
 * Its IWXAPI answers a request as WeChat does: it starts the app's <package>.wxapi.WXEntryActivity with the
 * answer in the intent. A login answers what ANSWER says: success (a code made from the request), cancel or
 * error; a share answers what SHARE_ANSWER says; LAST_REQUEST keeps the request.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
    /** What the next login answers: one of BaseResp.ErrCode. */
    public static volatile int ANSWER = BaseResp.ErrCode.ERR_OK;
    /** What the next share (SendMessageToWX) answers: one of BaseResp.ErrCode. */
    public static volatile int SHARE_ANSWER = BaseResp.ErrCode.ERR_OK;
    /** The last request WeChat was given, as it was given. */
    public static volatile BaseReq LAST_REQUEST;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Bundle bundle = new Bundle();
                bundle.putInt("_wxapi_command_type", req.getType());
                bundle.putString("_wxapi_baseresp_transaction", req.transaction);
                LAST_REQUEST = req;
                int answer = req.getType() == SendAuth.TYPE ? ANSWER : SHARE_ANSWER;
                bundle.putInt("_wxapi_baseresp_errcode", answer);
                if (req instanceof SendAuth.Req && answer == BaseResp.ErrCode.ERR_OK) {
                    bundle.putString("_wxapi_sendauth_resp_token", "WX" + Math.abs((appId + req.transaction).hashCode()));
                    bundle.putString("_wxapi_sendauth_resp_state", ((SendAuth.Req) req).state);
                }
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtras(bundle);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_command_type")) {
                    return false;
                }
                Bundle bundle = intent.getExtras();
                BaseResp resp;
                if (bundle.getInt("_wxapi_command_type") == SendAuth.TYPE) {
                    resp = new SendAuth.Resp(bundle);
                } else {
                    final int type = bundle.getInt("_wxapi_command_type");
                    resp = new BaseResp() {
                        @Override
                        public int getType() {
                            return type;
                        }
                    };
                    resp.fromBundle(bundle);
                }
                handler.onResp(resp);
                return true;
            }
        };
    }
}
