package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.YSDKCore;

/** Builds the address of a YSDK server API from its name or path, on the host that ysdkconf.ini's YSDK_URL names. */
public class UrlBuilder {
    public static String getHost() {
        String host = YSDKCore.getInstance().getDebugUrl();
        if (StringUtils.isEmpty(host)) {
            host = ConfigReader.getString("YSDK_URL", "");
        }
        while (host.endsWith("/")) {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    public static String build(String apiName) {
        if (apiName == null) {
            apiName = "";
        }
        if (apiName.startsWith("http://") || apiName.startsWith("https://")) {
            return apiName;
        }
        return getHost() + (apiName.startsWith("/") ? apiName : "/" + apiName);
    }
}
