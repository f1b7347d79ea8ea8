/*
 * A lazily created singleton StatReporter that turns each reported event into an
 * EventReportRequest and posts it to the RequestDispatcher. report is the short form: it calls
 * reportDetailed with success true, -1 for duration and size, and no extras.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

import java.util.Map;

/**
 * 事件上报：每个事件连同其字段发往 YSDK 后台（EventReportRequest）。
 */
public class EventReportManager implements StatReporter {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile EventReportManager instance;

    public static EventReportManager getInstance() {
        if (instance == null) {
            synchronized (EventReportManager.class) {
                if (instance == null) {
                    instance = new EventReportManager();
                }
            }
        }
        return instance;
    }

    @Override
    public boolean report(String eventName, Map params, boolean realTime) {
        return reportDetailed(eventName, true, -1L, -1L, params, null, realTime);
    }

    @Override
    public boolean reportDetailed(String eventName, boolean success, long duration, long size, Map params,
            Map extras, boolean realTime) {
        Logger.debug("YSDK_REPORT", "report " + eventName + " success:" + success);
        RequestDispatcher.getInstance().post(new EventReportRequest(eventName, success, duration, size, params,
                extras, realTime));
        // True only says the request was handed to the dispatcher, not that the server accepted
        // it.
        return true;
    }

    @Override
    public String getVersion() {
        return YSDKCore.getInstance().getSdkVersion();
    }
}
