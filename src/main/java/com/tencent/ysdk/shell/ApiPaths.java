package com.tencent.ysdk.shell;

/** Server API addresses under the name some requests use: the same as {@link UrlBuilder}. */
public class ApiPaths extends UrlBuilder {
    public static String buildUrl(String apiName) {
        return build(apiName);
    }

    public static String resolve(String apiName) {
        return build(apiName);
    }
}
