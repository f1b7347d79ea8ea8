/*
 * A Runnable that reads the server certificates of one connection and stores them in CertChain.
 */
package com.android.ydk.qone.result;

import java.net.HttpURLConnection;
import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;

import com.android.ydk.qone.net.CertChain;

public final class CertCheckTask implements Runnable {
    public final HttpURLConnection connection;

    public CertCheckTask(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        try {
            // The cast fails for plain HTTP, and getServerCertificates throws if there is no
            // connection; any such exception is swallowed, so CertChain keeps its previous value.
            Certificate[] certs = ((HttpsURLConnection) connection).getServerCertificates();
            CertChain.updateCertificates(certs);
        } catch (Exception ignored) {
        }
    }
}
