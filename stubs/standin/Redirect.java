/*
 * Stand-in for the network between the app and its servers (no server of the app's makers can be had):
 * the one setting that points the code's hosts at this machine. A URLStreamHandlerFactory, installed once
 * per JVM by StandIn.start, that opens every http/https URL whose host is not local on the local stand-in
 * server (127.0.0.1:<System property standin.port>). The app's URLs stay as written; the original host and
 * scheme travel in the headers X-StandIn-Host / X-StandIn-Scheme, the path behind a "/_" prefix. An https URL gets an HttpsURLConnection
 * (plain http underneath), so code that casts to it keeps working. With System property standin.offline=true
 * every such URL fails as an unreachable network does.
 * It reads its settings from System properties only, so a factory installed from one Robolectric sandbox
 * still serves the next one.
 */
package standin;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.net.UnknownHostException;
import java.security.Permission;
import java.security.cert.Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;

final class Redirect implements URLStreamHandlerFactory {
    static final String PORT = "standin.port";
    static final String OFFLINE = "standin.offline";
    static final String INSTALLED = "standin.redirect";

    // made before the factory is installed, so they keep the JDK's own handlers
    private final URL httpContext;
    private final URL httpsContext;

    private Redirect() throws IOException {
        httpContext = new URL("http://127.0.0.1/");
        httpsContext = new URL("https://127.0.0.1/");
    }

    static synchronized void install() throws IOException {
        if (System.getProperty(INSTALLED) != null) {
            return;
        }
        URL.setURLStreamHandlerFactory(new Redirect());
        System.setProperty(INSTALLED, "true");
    }

    static boolean isLocal(String host) {
        return host == null || host.isEmpty() || host.equals("127.0.0.1") || host.equals("localhost")
                || host.equals("::1") || host.equals("[::1]");
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if ("http".equals(protocol) || "https".equals(protocol)) {
            return new Handler(protocol.equals("https") ? httpsContext : httpContext);
        }
        return null;
    }

    private final class Handler extends URLStreamHandler {
        private final URL context;

        Handler(URL context) {
            this.context = context;
        }

        @Override
        protected int getDefaultPort() {
            return "https".equals(context.getProtocol()) ? 443 : 80;
        }

        @Override
        protected URLConnection openConnection(URL u) throws IOException {
            if (isLocal(u.getHost())) {
                return new URL(context, u.toString()).openConnection();
            }
            if (Boolean.getBoolean(OFFLINE)) {
                throw new UnknownHostException(u.getHost() + " (network off)");
            }
            String port = System.getProperty(PORT);
            if (port == null) {
                throw new UnknownHostException(u.getHost() + " (no stand-in server running)");
            }
            String file = u.getFile().isEmpty() ? "/" : u.getFile();
            HttpURLConnection local = (HttpURLConnection) new URL(httpContext,
                    "http://127.0.0.1:" + port + "/_" + file).openConnection(); // "/_": a path may start "//"
            local.setRequestProperty("X-StandIn-Host", u.getPort() < 0 ? u.getHost() : u.getHost() + ":" + u.getPort());
            local.setRequestProperty("X-StandIn-Scheme", u.getProtocol());
            local.setInstanceFollowRedirects(false);
            HttpURLConnection http = new Http(u, local);
            return "https".equals(u.getProtocol()) ? new Https(u, http) : http;
        }
    }

    /**
     * The connection for the original URL: the stand-in server's answer through the JDK's connection. As
     * on Android, a body that ends before its Content-Length throws (ProtocolException), so a broken
     * download is seen as one.
     */
    private static final class Http extends HttpURLConnection {
        private final HttpURLConnection d;

        Http(URL url, HttpURLConnection d) {
            super(url);
            this.d = d;
        }

        @Override public InputStream getInputStream() throws IOException {
            final long length = d.getContentLengthLong();
            return new FilterInputStream(d.getInputStream()) {
                private long read;

                private int count(int n) throws ProtocolException {
                    if (n < 0 && length >= 0 && read < length) {
                        throw new ProtocolException("unexpected end of stream");
                    }
                    read += Math.max(n, 0);
                    return n;
                }

                @Override public int read() throws IOException {
                    int b = super.read();
                    count(b < 0 ? -1 : 1);
                    return b;
                }

                @Override public int read(byte[] b, int off, int len) throws IOException {
                    return count(super.read(b, off, len));
                }
            };
        }
        @Override public void connect() throws IOException { d.connect(); connected = true; }
        @Override public void disconnect() { d.disconnect(); }
        /**
         * This is fixed at false, while the JDK's connection reports whether a proxy was actually
         * used.
         */
        @Override public boolean usingProxy() { return false; }
        @Override public OutputStream getOutputStream() throws IOException { return d.getOutputStream(); }
        @Override public InputStream getErrorStream() { return d.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return d.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return d.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return d.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return d.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return d.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return d.getHeaderFields(); }
        @Override public int getContentLength() { return d.getContentLength(); }
        @Override public long getContentLengthLong() { return d.getContentLengthLong(); }
        @Override public String getContentType() { return d.getContentType(); }
        @Override public String getContentEncoding() { return d.getContentEncoding(); }
        @Override public long getDate() { return d.getDate(); }
        @Override public long getExpiration() { return d.getExpiration(); }
        @Override public long getLastModified() { return d.getLastModified(); }
        @Override public void setRequestMethod(String method) throws ProtocolException { d.setRequestMethod(method); }
        @Override public String getRequestMethod() { return d.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { d.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { d.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return d.getRequestProperty(key); }
        @Override public Map<String, List<String>> getRequestProperties() { return d.getRequestProperties(); }
        @Override public void setDoInput(boolean v) { d.setDoInput(v); }
        @Override public boolean getDoInput() { return d.getDoInput(); }
        @Override public void setDoOutput(boolean v) { d.setDoOutput(v); }
        @Override public boolean getDoOutput() { return d.getDoOutput(); }
        @Override public void setUseCaches(boolean v) { d.setUseCaches(v); }
        @Override public boolean getUseCaches() { return d.getUseCaches(); }
        @Override public void setConnectTimeout(int t) { d.setConnectTimeout(t); }
        @Override public int getConnectTimeout() { return d.getConnectTimeout(); }
        @Override public void setReadTimeout(int t) { d.setReadTimeout(t); }
        @Override public int getReadTimeout() { return d.getReadTimeout(); }
        @Override public void setInstanceFollowRedirects(boolean v) { d.setInstanceFollowRedirects(v); }
        @Override public boolean getInstanceFollowRedirects() { return d.getInstanceFollowRedirects(); }
        @Override public void setChunkedStreamingMode(int n) { d.setChunkedStreamingMode(n); }
        @Override public void setFixedLengthStreamingMode(int n) { d.setFixedLengthStreamingMode(n); }
        @Override public void setFixedLengthStreamingMode(long n) { d.setFixedLengthStreamingMode(n); }
        @Override public void setIfModifiedSince(long v) { d.setIfModifiedSince(v); }
        @Override public void setAllowUserInteraction(boolean v) { d.setAllowUserInteraction(v); }
        @Override public Permission getPermission() throws IOException { return d.getPermission(); }
    }

    /** An HttpsURLConnection for the original https URL that talks plain http to the stand-in server. */
    private static final class Https extends HttpsURLConnection {
        private final HttpURLConnection d;

        /**
         * A hostname verifier or SSL socket factory set on this connection is stored by
         * HttpsURLConnection but never used, because the bytes go over plain http to 127.0.0.1. On
         * a real HttpsURLConnection they govern the TLS handshake.
         */
        Https(URL url, HttpURLConnection d) {
            super(url);
            this.d = d;
        }

        /**
         * No TLS handshake takes place, so this name is fixed and given even before connect. The
         * JDK's connection returns the negotiated suite, and throws IllegalStateException if asked
         * before the connection is established.
         */
        @Override public String getCipherSuite() { return "STAND_IN"; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        /**
         * This throws even after a successful connect, where a real HttpsURLConnection returns the
         * server's certificate chain. Code that pins or inspects certificates therefore sees an
         * unverified peer here.
         */
        @Override public Certificate[] getServerCertificates() throws SSLPeerUnverifiedException {
            throw new SSLPeerUnverifiedException("stand-in server has no certificate");
        }
        @Override public void connect() throws IOException { d.connect(); connected = true; }
        @Override public void disconnect() { d.disconnect(); }
        /**
         * This is fixed at false, as in Http, rather than reporting whether a proxy carried the
         * connection.
         */
        @Override public boolean usingProxy() { return false; }
        @Override public InputStream getInputStream() throws IOException { return d.getInputStream(); }
        @Override public OutputStream getOutputStream() throws IOException { return d.getOutputStream(); }
        @Override public InputStream getErrorStream() { return d.getErrorStream(); }
        @Override public int getResponseCode() throws IOException { return d.getResponseCode(); }
        @Override public String getResponseMessage() throws IOException { return d.getResponseMessage(); }
        @Override public String getHeaderField(String name) { return d.getHeaderField(name); }
        @Override public String getHeaderField(int n) { return d.getHeaderField(n); }
        @Override public String getHeaderFieldKey(int n) { return d.getHeaderFieldKey(n); }
        @Override public Map<String, List<String>> getHeaderFields() { return d.getHeaderFields(); }
        @Override public int getContentLength() { return d.getContentLength(); }
        @Override public long getContentLengthLong() { return d.getContentLengthLong(); }
        @Override public String getContentType() { return d.getContentType(); }
        @Override public String getContentEncoding() { return d.getContentEncoding(); }
        @Override public long getDate() { return d.getDate(); }
        @Override public long getExpiration() { return d.getExpiration(); }
        @Override public long getLastModified() { return d.getLastModified(); }
        @Override public void setRequestMethod(String method) throws ProtocolException { d.setRequestMethod(method); }
        @Override public String getRequestMethod() { return d.getRequestMethod(); }
        @Override public void setRequestProperty(String key, String value) { d.setRequestProperty(key, value); }
        @Override public void addRequestProperty(String key, String value) { d.addRequestProperty(key, value); }
        @Override public String getRequestProperty(String key) { return d.getRequestProperty(key); }
        @Override public Map<String, List<String>> getRequestProperties() { return d.getRequestProperties(); }
        @Override public void setDoInput(boolean v) { d.setDoInput(v); }
        @Override public boolean getDoInput() { return d.getDoInput(); }
        @Override public void setDoOutput(boolean v) { d.setDoOutput(v); }
        @Override public boolean getDoOutput() { return d.getDoOutput(); }
        @Override public void setUseCaches(boolean v) { d.setUseCaches(v); }
        @Override public boolean getUseCaches() { return d.getUseCaches(); }
        @Override public void setConnectTimeout(int t) { d.setConnectTimeout(t); }
        @Override public int getConnectTimeout() { return d.getConnectTimeout(); }
        @Override public void setReadTimeout(int t) { d.setReadTimeout(t); }
        @Override public int getReadTimeout() { return d.getReadTimeout(); }
        @Override public void setInstanceFollowRedirects(boolean v) { d.setInstanceFollowRedirects(v); }
        @Override public boolean getInstanceFollowRedirects() { return d.getInstanceFollowRedirects(); }
        @Override public void setChunkedStreamingMode(int n) { d.setChunkedStreamingMode(n); }
        @Override public void setFixedLengthStreamingMode(int n) { d.setFixedLengthStreamingMode(n); }
        @Override public void setFixedLengthStreamingMode(long n) { d.setFixedLengthStreamingMode(n); }
        @Override public void setIfModifiedSince(long v) { d.setIfModifiedSince(v); }
        @Override public void setAllowUserInteraction(boolean v) { d.setAllowUserInteraction(v); }
        @Override public Permission getPermission() throws IOException { return d.getPermission(); }
    }
}
