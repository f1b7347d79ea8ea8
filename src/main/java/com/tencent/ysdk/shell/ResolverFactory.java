/*
 * Each create call builds a new ExecutorConfig around the same resolver and single-thread
 * scheduler, both made once per factory, with enabled always false.
 */
package com.tencent.ysdk.shell;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ResolverFactory {
    private DnsResolver resolver = new DefaultDnsResolver();
    private boolean enabled = false;
    private ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();

    public ExecutorConfig create() {
        return new ExecutorConfig(this.resolver, this.enabled, this.scheduler);
    }
}
