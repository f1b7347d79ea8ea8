/*
 * Converts DNS results, either an IpSet or a plain InetAddress array, into an IpSetResult holding
 * IPv4, IPv6 and combined lists.
 */
package com.tencent.ysdk.shell;

import com.tencent.msdk.dns.core.IpSet;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class IpSetUtils {
    public static IpSetResult fromIpSet(IpSet ipSet) {
        List v4Ips = IpListConverter.toList(ipSet.v4Ips);
        List v6Ips = IpListConverter.toList(ipSet.v6Ips);
        List ips = IpListConverter.toList(ipSet.ips);
        return new IpSetResult(v4Ips, v6Ips, ips);
    }

    public static IpSetResult fromInetAddresses(InetAddress[] inetAddresses) {
        ArrayList ipv4List = new ArrayList();
        ArrayList ipv6List = new ArrayList();

        for (InetAddress address : inetAddresses) {
            // Any address that is not an Inet6Address goes to the IPv4 list; input order is kept
            // within each list.
            boolean isIpv6 = address instanceof Inet6Address;
            String hostAddress = address.getHostAddress();
            if (isIpv6) {
                ipv6List.add(hostAddress);
            } else {
                ipv4List.add(hostAddress);
            }
        }

        // No combined list is built here, so the third list is empty.
        return new IpSetResult(ipv4List, ipv6List, Collections.emptyList());
    }
}
