/*
 * Lazily created singleton that implements the message box API by delegating to the module
 * registered under "msgBox" in ModuleManager. Each call looks the module up until it has been
 * found and cached. While no MsgBoxComponent is registered, every call does nothing.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

public class MsgBoxManager implements IMsgBoxApi {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile MsgBoxManager instance;
    private MsgBoxComponent msgBox = null;

    private MsgBoxManager() {
    }

    public static MsgBoxManager getInstance() {
        if (instance == null) {
            synchronized (MsgBoxManager.class) {
                if (instance == null) {
                    instance = new MsgBoxManager();
                }
            }
        }
        return instance;
    }

    private MsgBoxComponent getMsgBox() {
        // The cache is set only when the lookup finds a MsgBoxComponent, so a missing or
        // differently typed module is looked up again on the next call.
        if (msgBox != null) {
            return msgBox;
        }
        ModuleManager mm = ModuleManager.getInstance();
        if (mm != null) {
            BaseModule module = mm.getModule("msgBox");
            if (module instanceof MsgBoxComponent) {
                msgBox = (MsgBoxComponent) module;
            }
        }
        return msgBox;
    }

    @Override
    public String getMsgBoxVersion() {
        return "YSDK_MSGBOX_1";
    }

    @Override
    public void showMsgBoxObj(MsgItem msgItem) {
        MsgBoxComponent msgBoxComponent = getMsgBox();
        if (msgBoxComponent != null) {
            msgBoxComponent.showMsgItem(msgItem);
        }
    }

    @Override
    public void showMsgBoxObj(String jsonString) {
        MsgBoxComponent msgBoxComponent = getMsgBox();
        if (msgBoxComponent != null) {
            msgBoxComponent.showMsgJson(jsonString);
        }
    }

    public void close() {
        MsgBoxComponent msgBoxComponent = getMsgBox();
        if (msgBoxComponent != null) {
            msgBoxComponent.hideMsgBox();
        }
    }
}
