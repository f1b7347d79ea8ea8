/*
 * Callback of the optional call-YYB module (absent from this build); nothing here calls into it.
 */
package com.tencent.tmdownloader.yybdownload;

public interface ITMAssistantCallBackListener {
}
