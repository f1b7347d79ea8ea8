package com.tencent.ysdk.module.stat;

/** A report held back until the SDK has started (see DelayReportQueue.addDelayReport). */
public class DelayReport {
    private final Runnable task;

    public DelayReport(Runnable task) {
        this.task = task;
    }

    public void report() {
        if (task != null) {
            task.run();
        }
    }
}
