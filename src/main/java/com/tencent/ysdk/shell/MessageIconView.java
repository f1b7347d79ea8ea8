package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;

/** An icon view that can show a message bubble beside itself. */
public interface MessageIconView extends IconView {
    void showMessage(MsgItem msgItem);

    void setPrompt(MessageIconPrompt prompt);
}
