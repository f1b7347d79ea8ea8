/*
 * Runnable that sends a SESSION heartbeat with value "0" for its session's appKey; BeatReporter
 * queues the actual post.
 */
package com.android.ydk.qone.an;

import com.android.ydk.qone.ai.BeatReporter;
import com.android.ydk.qone.report.beat.BeatType;

/**
 * 会话开始上报
 */
public class SessionTask implements Runnable {
    public final AppSession session;

    public SessionTask(AppSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        BeatReporter.report(session.appKey, BeatType.SESSION, "0");
    }
}
