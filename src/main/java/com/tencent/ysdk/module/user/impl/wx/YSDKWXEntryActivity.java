/*
 * Lives only for one incoming intent: onCreate and onNewIntent pass it to the shared WX API
 * object, which reports replies through onResp, and then the activity finishes. onResp flattens
 * each reply into extras of a plain Intent and hands that to YSDKCore.handleIntent.
 */
package com.tencent.ysdk.module.user.impl.wx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.WxApiHolder;
import com.tencent.ysdk.shell.framework.YSDKCore;

/**
 * 微信回调：游戏的 wxapi.WXEntryActivity 继承它。把微信的应答（登录或分享）交给 YSDK 处理后关闭自己。
 */
public class YSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent when the activity is reused.
        setIntent(intent);
        handleWxIntent(intent);
    }

    private void handleWxIntent(Intent intent) {
        try {
            // Any exception here is only logged; finish still runs, so the activity does not stay
            // open.
            WxApiHolder.getInstance().getWxApi().handleIntent(intent, this);
        } catch (Exception e) {
            Logger.error("YSDK_WX", "handleIntent fail " + e.getMessage());
        }
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.debug("YSDK_WX", "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
        Intent intent = new Intent();
        intent.putExtra("wx_callback", "onResp");
        intent.putExtra("wx_errCode", resp.errCode);
        intent.putExtra("wx_errStr", resp.errStr);
        intent.putExtra("wx_transaction", resp.transaction);
        // errCode is written under two keys, wx_errCode and wx_share_err_code.
        intent.putExtra("wx_share_err_code", resp.errCode);
        // Only login replies (SendAuth.Resp) add wx_code and wx_state; other replies carry just
        // the common extras.
        if (resp instanceof SendAuth.Resp) {
            intent.putExtra("wx_code", ((SendAuth.Resp) resp).code);
            intent.putExtra("wx_state", ((SendAuth.Resp) resp).state);
        }
        YSDKCore.getInstance().handleIntent(intent);
    }
}
