/*
 * Looks up IpInfo for a host name; implementations decide the source.
 */
package com.tencent.ysdk.shell;

public interface Provider {
    IpInfo get(String host);
}
