package com.tencent.ysdk.shell;

/** The shell's event bus; this app registers no receiver, so a posted event is logged. */
public class EventCenter {
    private static final EventCenter INSTANCE = new EventCenter();

    public static EventCenter getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        Logger.debug("YSDK_EVENT", "post " + event);
    }
}
