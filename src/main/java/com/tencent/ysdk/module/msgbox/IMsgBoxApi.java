package com.tencent.ysdk.module.msgbox;

/** The message box as the game sees it: its version, and showing a message (an item or its JSON). */
public interface IMsgBoxApi {
    String getMsgBoxVersion();

    void showMsgBoxObj(MsgItem msgItem);

    void showMsgBoxObj(String jsonString);
}
