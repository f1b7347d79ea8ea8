package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The message box module ("msgBox"): asks YSDK's server for the user's messages at each login (and, through
 * AfterPayReceiver, after a payment) and hands them to its MsgTipsQueue, which shows them as tips; the server's
 * icon bubbles and coupon pop-ups in the same reply go to the floating window and pay window (MsgListResponse).
 * MsgBoxManager hands the game's own messages here.
 */
public class MsgBoxComponent extends BaseModule implements LoginNotifyListener {
    public MsgTipsQueue delegate;
    private AfterPayReceiver afterPayReceiver;

    public MsgBoxComponent() {
        this.moduleName = "msgBox";
    }

    @Override
    public void onInit() {
        super.onInit();
        if (!ConfigReader.getBoolean("YSDK_MSG_BOX_SWITCH", true)) {
            Logger.info("YSDK MSGBOX", "MsgBox module is closed");
            return;
        }
        delegate = new MsgTipsQueue();
        afterPayReceiver = new AfterPayReceiver(this);
        LoginManager.addLoginListener(this);
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        if (ret == null || ret.ret != 0) {
            return;
        }
        String accessToken = (7 == ret.platform) ? ret.getPayToken() : ret.getAccessToken();
        PushMsgRequest request = new PushMsgRequest(PushMsgRequest.PushScene.login, ePlatform.getEnum(ret.platform),
                ret.open_id, accessToken, "", new ResponseCallback<MsgListResponse>() {
            @Override
            public void onResult(MsgListResponse response) {
                if (response.resultCode != 0) {
                    return;
                }
                Iterator it = response.msgItemMap.entrySet().iterator();
                while (it.hasNext()) {
                    delegate.addMsg((MsgItem) ((Map.Entry) it.next()).getValue());
                }
            }
        });
        RequestDispatcher.getInstance().post(request);
    }

    public void showMsgItem(MsgItem item) {
        if (delegate != null) {
            delegate.addMsg(item);
        }
    }

    /** A message in the server's form (one object, or a list of them). */
    public void showMsgJson(String json) {
        try {
            String list = json.trim().startsWith("[") ? json : new JSONArray().put(new JSONObject(json)).toString();
            MsgListResponse parsed = new MsgListResponse();
            parsed.handleResponse(200, new JsonObjectWrapper(new JSONObject().put("ret", 0).put("data", list)));
            Iterator it = parsed.msgItemMap.values().iterator();
            while (it.hasNext()) {
                showMsgItem((MsgItem) it.next());
            }
        } catch (Exception e) {
            Logger.error("YSDK MSGBOX", "showMsgJson: " + e);
        }
    }

    public void hideMsgBox() {
        if (delegate != null) {
            delegate.dismiss();
        }
    }
}
