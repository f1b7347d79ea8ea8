package com.tencent.ysdk.module.icon;

/** What a tap on a message bubble of the floating icon does. */
public interface IBubbleCommand {
    void execute();
}
