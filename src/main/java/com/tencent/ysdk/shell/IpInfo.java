package com.tencent.ysdk.shell;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds resolved IP addresses with the time they were stored and a lifetime, so isExpired can tell
 * when the entry should be refreshed.
 */
public class IpInfo {
    private List ips = new ArrayList();
    private long timeoutMs;
    private long timestamp;

    public IpInfo(String ip) {
        this.ips = new ArrayList();
        this.ips.add(ip);
        this.timeoutMs = 120000L;
        this.timestamp = System.currentTimeMillis();
    }

    public IpInfo(List ips, long ttl) {
        if (ips != null && !ips.isEmpty()) {
            this.ips.addAll(ips);
        }

        // ttl is in seconds: ttl 60 gives 60000 ms, and the entry expires only once the clock
        // passes timestamp + 60000.
        this.timeoutMs = ttl * 1000L;
        this.timestamp = System.currentTimeMillis();
    }

    public List getIps() {
        return this.ips;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() > this.timestamp + this.timeoutMs;
    }

    @Override
    public String toString() {
        return "IpInfo{ips=" + this.ips + ", timeoutMs=" + this.timeoutMs + '}';
    }
}
