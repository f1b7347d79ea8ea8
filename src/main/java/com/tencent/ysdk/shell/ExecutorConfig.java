/*
 * Holds a DnsResolver, an async flag and a scheduled executor, each set by the constructor and
 * returned as-is by its getter.
 */
package com.tencent.ysdk.shell;

import java.util.concurrent.ScheduledExecutorService;

public class ExecutorConfig {
    private ScheduledExecutorService executor;
    private DnsResolver config;
    private boolean async;

    /**
     * No null checks are made, so null arguments are stored and later returned.
     */
    public ExecutorConfig(DnsResolver config, boolean async, ScheduledExecutorService executorService) {
        this.config = config;
        this.async = async;
        this.executor = executorService;
    }

    public ScheduledExecutorService getExecutor() {
        return executor;
    }

    public DnsResolver getConfig() {
        return config;
    }

    public boolean isAsync() {
        return async;
    }
}
