/*
 * Stand-in for the servers the app talks to and that can't be had (the game's server, YSDK's server, the
 * pages and files they link): one small HTTP server on 127.0.0.1 in this process, answering from the data
 * it is given, recording every request it receives.
 *
 * Usage (tests and the start command's host):
 *   int port = StandIn.start(dataDir);      // dataDir may be null (no data: files 404, lists empty)
 *   ... run the app: every http/https URL whose host is not local now reaches this server (see Redirect),
 *       the app's URLs stay as written ...
 *   for (StandIn.Received r : StandIn.received()) r.param("openid") ...   // what reached the server
 *   StandIn.clear();                         // forget what was received
 *   StandIn.setNetwork(false);               // every non-local URL now fails as with no network
 *   StandIn.stop();
 * start() again replaces the data dir of a running server. The Redirect is installed once per JVM.
 *
 * Who answers what (first match wins):
 *   GameServer   - the game's API paths (judgeVersion, version.php, loginAndRegisterOfAndroid, regTrace) and
 *                  the APK / zip files under <data>/game/ (see GameServer for its data layout);
 *   www files    - GET <any host>/<path> from <data>/www/<host>/<path> (pages such as the agreement);
 *   YsdkServer   - everything else, from <data>/ysdk/<path>.json (see YsdkServer);
 *   otherwise 404 with an empty body.
 * Every file answer supports Range (206 / 416).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class StandIn {
    private static final List<Received> RECEIVED = Collections.synchronizedList(new ArrayList<Received>());
    private static HttpServer server;
    private static volatile File data;
    private static volatile GameServer game;
    private static volatile YsdkServer ysdk;

    private StandIn() {
    }

    /** One request as the server received it. */
    public static final class Received {
        public final String method;
        /** scheme and host of the URL as the app wrote it */
        public final String scheme, host;
        public final String path, query, body;
        /** query and form parameters, decoded */
        public final Map<String, String> params;
        public final Map<String, String> headers;

        Received(String method, String scheme, String host, String path, String query, String body,
                 Map<String, String> params, Map<String, String> headers) {
            this.method = method;
            this.scheme = scheme;
            this.host = host;
            this.path = path;
            this.query = query;
            this.body = body;
            this.params = params;
            this.headers = headers;
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            String range = headers.get("range");
            return method + " " + scheme + "://" + host + path + (query == null ? "" : "?" + query)
                    + (body == null || body.isEmpty() ? "" : " body: " + body)
                    + (range == null ? "" : " Range: " + range);
        }
    }

    /** Starts the server (or gives a running one new data) and points non-local hosts at it; returns the port. */
    public static synchronized int start(File dataDir) throws IOException {
        data = dataDir;
        game = new GameServer(dataDir);
        ysdk = new YsdkServer(dataDir);
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 50);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StandIn::handle);
            server.start();
        }
        System.setProperty(Redirect.PORT, String.valueOf(server.getAddress().getPort()));
        System.clearProperty(Redirect.OFFLINE);
        Redirect.install();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(Redirect.PORT);
    }

    public static List<Received> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    public static void clear() {
        RECEIVED.clear();
    }

    /** false: every non-local URL fails to connect, as with no network. */
    public static void setNetwork(boolean on) {
        if (on) {
            System.clearProperty(Redirect.OFFLINE);
        } else {
            System.setProperty(Redirect.OFFLINE, "true");
        }
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            Call call = new Call(ex);
            RECEIVED.add(call.received);
            GameServer g = game;
            YsdkServer y = ysdk;
            if (g != null && g.handle(call)) {
                return;
            }
            if (call.method().equals("GET") || call.method().equals("HEAD")) {
                File f = inside(data, "www/" + call.host() + call.path());
                if (f != null && f.isFile()) {
                    call.sendFile(f, 0, 0);
                    return;
                }
            }
            if (y != null && y.handle(call)) {
                return;
            }
            call.send(404, "text/plain", "");
        } catch (Break e) {
            // the body breaks off on purpose (cut.after)
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
            }
        } finally {
            try {
                ex.close();
            } catch (RuntimeException ignored) {
                // closing an unfinished body drops the connection on purpose
            }
        }
    }

    /** The file named by a relative path if it lies inside dir, else null. */
    static File inside(File dir, String relative) throws IOException {
        if (dir == null) {
            return null;
        }
        File f = new File(dir, relative);
        String root = dir.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(root) ? f : null;
    }

    static Map<String, String> parseParams(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return into;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
        return into;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final class Break extends IOException {
        Break(String message) {
            super(message);
        }
    }

    /** One exchange: the request as received, and the ways to answer it. */
    static final class Call {
        final HttpExchange ex;
        final Received received;

        Call(HttpExchange ex) throws IOException {
            this.ex = ex;
            String host = ex.getRequestHeaders().getFirst("X-StandIn-Host");
            String scheme = ex.getRequestHeaders().getFirst("X-StandIn-Scheme");
            String query = ex.getRequestURI().getRawQuery();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = ex.getRequestBody()) {
                in.transferTo(bytes);
            }
            String body = bytes.toString(StandardCharsets.UTF_8);
            Map<String, String> params = parseParams(query, new LinkedHashMap<String, String>());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parseParams(body, params);
            }
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), String.join(",", h.getValue()));
            }
            received = new Received(ex.getRequestMethod(), scheme == null ? "http" : scheme,
                    host == null ? "127.0.0.1" : host, path(ex), query, body,
                    Collections.unmodifiableMap(params), Collections.unmodifiableMap(headers));
        }

        private static String path(HttpExchange ex) {
            String raw = ex.getRequestURI().getRawPath();
            if (ex.getRequestHeaders().getFirst("X-StandIn-Host") != null && raw.startsWith("/_")) {
                return raw.substring(2);
            }
            return raw;
        }

        String method() {
            return received.method;
        }

        String host() {
            return received.host;
        }

        String path() {
            return received.path;
        }

        String param(String name) {
            return received.params.get(name);
        }

        /** scheme://host of the URL the app asked for, to build links that come back here */
        String origin() {
            return received.scheme + "://" + received.host;
        }

        void send(int status, String type, String body) throws IOException {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            if (b.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(b);
                }
            }
        }

        /**
         * Sends a file, or the part a Range header asks for. cutAfter > 0: the connection breaks after that
         * many bytes of the body; rate > 0: at most that many bytes a second.
         */
        void sendFile(File f, long cutAfter, long rate) throws IOException {
            long len = f.length();
            long from = 0;
            long to = len - 1;
            int status = 200;
            String range = ex.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
                String[] ft = range.substring(6).trim().split("-", -1);
                try {
                    if (ft[0].isEmpty()) { // suffix: the last n bytes
                        from = Math.max(0, len - Long.parseLong(ft[1]));
                    } else {
                        from = Long.parseLong(ft[0]);
                        if (ft.length > 1 && !ft[1].isEmpty()) {
                            to = Math.min(to, Long.parseLong(ft[1]));
                        }
                    }
                    if (from >= len || from > to) {
                        ex.getResponseHeaders().set("Content-Range", "bytes */" + len);
                        ex.sendResponseHeaders(416, -1);
                        return;
                    }
                    status = 206;
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + len);
                } catch (NumberFormatException ignored) {
                    from = 0;
                    to = len - 1;
                }
            }
            long count = to - from + 1;
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".apk")
                    ? "application/vnd.android.package-archive" : f.getName().endsWith(".zip")
                    ? "application/zip" : f.getName().endsWith(".html") ? "text/html" : "application/octet-stream");
            if (method().equals("HEAD")) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(count));
                ex.sendResponseHeaders(status, -1);
                return;
            }
            ex.sendResponseHeaders(status, count == 0 ? -1 : count);
            OutputStream out = ex.getResponseBody();
            long sent = 0;
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                in.seek(from);
                byte[] buf = new byte[8192];
                long start = System.currentTimeMillis();
                while (sent < count) {
                    int n = (int) Math.min(buf.length, count - sent);
                    if (cutAfter > 0) {
                        n = (int) Math.min(n, cutAfter - sent);
                        if (n <= 0) {
                            break; // the break: close with the body unfinished
                        }
                    }
                    n = in.read(buf, 0, n);
                    if (n < 0) {
                        break;
                    }
                    out.write(buf, 0, n);
                    out.flush();
                    sent += n;
                    if (rate > 0) {
                        long due = start + sent * 1000 / rate;
                        long wait = due - System.currentTimeMillis();
                        if (wait > 0) {
                            try {
                                Thread.sleep(wait);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                }
            }
            if (sent < count) {
                // an unfinished fixed-length body: closing drops the connection, the client sees the break
                throw new Break("stand-in: connection broken after " + sent + " of " + count + " bytes");
            }
            out.close();
        }
    }
}
