/*
 * Builds the TLS pieces an HTTP client needs from the platform's default trust store.
 * getX509TrustManager picks the first X509TrustManager that the default TrustManagerFactory
 * yields. getSSLSocketFactory wraps that same manager in a TLS SSLContext, and getHostnameVerifier
 * returns the platform's default verifier. The trust manager and the socket factory are each built
 * once, on first call, and cached in static fields. The synchronized getters keep two threads from
 * building them twice.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TLS settings for requests to a private server: the platform's trusted certificates and host
 * name check (a private server needs a certificate the device trusts).
 */
public final class SSLSocketClient {

    private static X509TrustManager trustManager;
    private static SSLSocketFactory socketFactory;

    private SSLSocketClient() {
    }

    public static synchronized X509TrustManager getX509TrustManager() {
        if (trustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted
                // certificates.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) manager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
            if (trustManager == null) {
                // Thrown when the factory yields no X509 manager, so callers never receive null.
                throw new IllegalStateException("no X509TrustManager");
            }
        }
        return trustManager;
    }

    public static synchronized SSLSocketFactory getSSLSocketFactory() {
        if (socketFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                // Uses the cached trust manager, so the socket factory and the separately returned
                // manager check certificates the same way. The null key managers mean no client
                // certificate is offered.
                context.init(null, new TrustManager[]{getX509TrustManager()}, null);
                socketFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return socketFactory;
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }
}
