package com.tencent.ysdk.innerapi;

import com.tencent.ysdk.shell.PipeEventDispatcher;

import java.util.Map;

/** Entry of the SDK's core for calls from outside the app's own code (the sandbox pipe service). */
public class DynamicInnerApi {
    public static Map pipeEventDispatchEvent(int eventId, Map requestContent) {
        return PipeEventDispatcher.dispatchEvent(eventId, requestContent);
    }
}
