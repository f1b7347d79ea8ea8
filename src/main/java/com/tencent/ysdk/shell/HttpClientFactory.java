package com.tencent.ysdk.shell;

/** Makes the connection a request is sent over. */
public class HttpClientFactory {
    public static HttpResponse createHttp(String url) {
        return new HttpResponse(url);
    }

    public static HttpResponse createHttps(String url, Object httpsConfig) {
        return new HttpResponse(url);
    }
}
