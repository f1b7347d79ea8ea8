/*
 * Singleton that streams a URL's body into a file on the caller's thread, then notifies every
 * registered listener with a task carrying the key and local path. A non-200 status or any
 * exception deletes the file and sends onError. Otherwise onSuccess follows, and a download never
 * triggers both.
 */
package com.tencent.ysdk.shell;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CopyOnWriteArrayList;

/** Downloads a file to a local path and tells the registered listeners, by the task's key. */
public class Downloader {
    public static class DownloadTask {
        public final String key;
        public final String localPath;

        DownloadTask(String key, String localPath) {
            this.key = key;
            this.localPath = localPath;
        }
    }

    public interface DownloadListener {
        void onError(DownloadTask request);

        void onSuccess(DownloadTask request);
    }

    private static final Downloader INSTANCE = new Downloader();
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();

    public static Downloader getInstance() {
        return INSTANCE;
    }

    public void addListener(DownloadListener listener) {
        // addIfAbsent ignores a repeated registration, so a listener is not notified twice.
        // Copy-on-write allows adding or removing listeners while a notification loop runs.
        listeners.addIfAbsent(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Downloads on the calling thread. */
    public void download(URL url, String localPath, String key) {
        DownloadTask task = new DownloadTask(key, localPath);
        File file = new File(localPath);
        try {
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200, such as 206 or 404, is turned into an exception so it
            // takes the error path.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("http " + conn.getResponseCode());
            }
            // Creates missing parent directories. The mkdirs result is not checked, so a failure
            // shows up when the file stream opens.
            file.getParentFile().mkdirs();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                int n;
                // Copies 8 KB at a time until read stops returning data.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (Exception e) {
            Logger.warn("YSDK_Downloader", "download " + url + " e:" + e);
            // Removing whatever was written means a failed download leaves no partial file at
            // localPath.
            file.delete();
            for (DownloadListener listener : listeners) {
                listener.onError(task);
            }
            return;
        }
        for (DownloadListener listener : listeners) {
            listener.onSuccess(task);
        }
    }
}
