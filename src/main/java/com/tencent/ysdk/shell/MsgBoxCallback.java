/*
 * Callback that receives one MsgItem, on top of what ValueCallback declares.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.msgbox.MsgItem;

interface MsgBoxCallback extends ValueCallback
{
    void onMsgItem (MsgItem item);
}
