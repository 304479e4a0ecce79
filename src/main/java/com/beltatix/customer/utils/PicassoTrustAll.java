/*
 * Builds the app's one Picasso on first request, under the class lock, with a downloader over the
 * OkHttp client made by trustAllClient. That client's trust manager asks platformTrustManager on
 * every server check, and its host-name verifier asks the platform default.
 */
package com.beltatix.customer.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * One Picasso for the app, loading through an OkHttp client that checks TLS certificates
 * and host names with the platform defaults.
 */
public class PicassoTrustAll {

    /**
     * Set once by getInstance, and only read or written there under the class lock.
     */
    private static Picasso picasso;

    private PicassoTrustAll() {
    }

    public static synchronized Picasso getInstance(Context context) {
        if (picasso == null) {
            // The application context is used, so the cached Picasso keeps no activity alive.
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttpDownloader(trustAllClient()))
                    .build();
        }
        return picasso;
    }

    @SuppressLint("TrustAllX509TrustManager")
    private static OkHttpClient trustAllClient() {
        OkHttpClient client = new OkHttpClient();
        TrustManager[] trustAll = new TrustManager[]{new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // A platform trust manager is looked up on each check; a chain it rejects throws
                // CertificateException and fails the handshake.
                platformTrustManager().checkServerTrusted(chain, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }};
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null key manager list means the client presents no certificate of its own.
            sslContext.init(null, trustAll, new java.security.SecureRandom());
            client.setSslSocketFactory(sslContext.getSocketFactory());
            client.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
        } catch (Exception e) {
            // If the TLS context cannot be built, the client keeps OkHttp's own default socket
            // factory and host-name verifier.
            e.printStackTrace();
        }
        return client;
    }

    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed CA certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapped so callers see the CertificateException that checkServerTrusted declares.
            throw new CertificateException(e);
        }
        throw new CertificateException("No platform X509TrustManager");
    }
}
