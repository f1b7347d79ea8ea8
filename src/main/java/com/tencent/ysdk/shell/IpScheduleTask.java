/*
 * Builds a schedule task by filling fields inherited from BaseScheduleTask with the request,
 * callback, flags and retry settings. An optional filter option is added to the filter list at
 * most once, and the task's IP map is taken from the resolve request according to the DNS request
 * type.
 */
package com.tencent.ysdk.shell;

import java.util.Iterator;
import java.util.Map;

public final class IpScheduleTask extends BaseScheduleTask {
    public IpScheduleTask(
            DnsRequest dnsRequest,
            Map defaultParams,
            ScheduleOptions.Option option,
            boolean forceRefresh,
            ResultCallback callback,
            boolean secure,
            ResolveRequest resolveRequest,
            int maxRetry,
            boolean allowFallback) {

        this.callback = callback;
        this.config = dnsRequest;
        this.params = defaultParams;
        this.forceRefresh = forceRefresh;
        this.secure = secure;
        if (option != null) {
            ScheduleOptions.OptionList filters = this.filters;

            // register the option only once
            boolean found = false;
            // Linear scan with equals, so an option equal to one already in the list is not added
            // again.
            Iterator iterator = filters.options.iterator();
            while (iterator.hasNext()) {
                if (((ScheduleOptions.Option) iterator.next()).equals(option)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                filters.options.add(option);
            }
        }

        this.ttl = resolveRequest.ttl;
        Map ipsByType = null;
        DnsRequest.Type type = dnsRequest.type;
        // Socket schedule reads ipMaps entry 0 and the HTTPS variant reads entry 1; any other
        // type, or a null or empty ipMaps, leaves ipsByType null.
        if(resolveRequest.ipMaps != null && !resolveRequest.ipMaps.isEmpty()) {
            if(type == DnsRequest.Type.Type_CDN_Ip_Socket_Schedule) {
                ipsByType = (Map)resolveRequest.ipMaps.get(0);
            } else if(type == DnsRequest.Type.Type_CDN_Ip_Socket_Schedule_Https) {
                ipsByType = (Map)resolveRequest.ipMaps.get(1);
            }
        }
        this.ipsByType = ipsByType;
        this.maxRetry = maxRetry;
        this.allowFallback = allowFallback;
    }
}
