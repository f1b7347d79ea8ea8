/*
 * Holds the last server certificate array and a string derived from it in static fields, updated
 * and read through synchronized static methods. CertCheckTask feeds in certificates, and
 * getCertificateChains returns the issuer names joined by ";".
 */
package com.android.ydk.qone.net;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import com.android.ydk.qone.annotation.ExposedApi;

/**
 * 保存证书链
 */
public class CertChain {

    public static Certificate[] certificates;
    /**
     * 证书链
     */
    public static String certificateChains = "";

    /**
     * A null array clears the string to ""; entries that are not X509 and empty issuer names are
     * skipped.
     */
    public static synchronized void updateCertificates(Certificate[] newCerts) {
        certificates = newCerts;

        if (certificates == null) {
            certificateChains = "";
            return;
        }

        String certInfo = "";
        StringBuilder builder = new StringBuilder();
        for (Certificate c : certificates) {
            if (c instanceof X509Certificate) {
                certInfo = ((X509Certificate) c).getIssuerX500Principal() != null ? ((X509Certificate) c).getIssuerX500Principal().getName() : "";
                if (!certInfo.isEmpty()) {
                    builder.append(certInfo).append(";");
                }
            }
        }

        // Drops the trailing separator, e.g. "CN=A;CN=B;" becomes "CN=A;CN=B"; with no names the
        // result is "".
        if (builder.length() > 0) {
            certInfo = builder.substring(0, builder.length() - 1);
        } else {
            certInfo = builder.toString();
        }

        certificateChains = certInfo;
    }

    @ExposedApi
    public static synchronized String getCertificateChains() {
        return certificateChains;
    }
}
