/*
 * Runs one HTTP exchange per execute call. It sends a GET when the request has no body and a POST
 * otherwise. It returns the reply text and keeps the status and message for the caller to read
 * afterwards.
 */
package com.tencent.ysdk.shell;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One HTTP exchange of a {@link BaseRequest}: execute sends it and returns the body; status and message stay here. */
public class HttpClient {
    private static final int TIMEOUT_MS = 15000;
    private final String url;
    private int statusCode = -1;
    private String message = "";

    public HttpClient(String url) {
        this.url = url;
    }

    public String execute(BaseRequest request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            byte[] body = request.getBody();
            // A null body is what selects GET; any non-null body, even an empty one, makes this a
            // POST.
            conn.setRequestMethod(body == null ? "GET" : "POST");
            // Headers must be set before the output stream opens, because the request is committed
            // at that point.
            request.setHeaders(conn);
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body);
                }
            }
            statusCode = conn.getResponseCode();
            message = conn.getResponseMessage() == null ? "" : conn.getResponseMessage();
            // A status of 400 or above has its body on the error stream, and reading
            // getInputStream there would throw.
            InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return in == null ? "" : readAll(in);
        } catch (Exception e) {
            // Any failure is folded into the message and an empty body. statusCode is not reset
            // here, so it keeps -1 or the value from an earlier call.
            message = e.toString();
            return "";
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads in 4096-byte chunks until the stream ends, then decodes the whole buffer as UTF-8. The
     * stream is closed afterwards.
     */
    private static String readAll(InputStream in) throws java.io.IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = input.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
