/*
 * Plain HTTP exchange of the SDK's engines with its server: a JSON body posted, the body returned.
 */
package com.tencent.tmassistantbase.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtil {
    /**
     * The call blocks the calling thread, so GetConfigEngine calls it on its own thread. It throws
     * IOException on a failed connection, a timeout, or any status other than 200.
     */
    public static String post(String url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // These are 10 seconds to connect and 10 seconds for each read, so a stalled server
            // fails here instead of hanging the caller.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, is turned into an IOException
            // carrying that code.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            // The loop stops when read returns -1 at the end of the stream. The bytes are decoded
            // only once, after all have been read, so a multi-byte UTF-8 character split across
            // chunks comes out whole.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // The connection is released on success and on every exception path.
            conn.disconnect();
        }
    }
}
