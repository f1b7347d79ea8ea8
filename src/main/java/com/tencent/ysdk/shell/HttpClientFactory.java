package com.tencent.ysdk.shell;

/** Makes the connection a request is sent over. */
public class HttpClientFactory {
    public static HttpClient createHttp(String url) {
        return new HttpClient(url);
    }

    public static HttpClient createHttps(String url, Object httpsConfig) {
        return new HttpClient(url);
    }
}
