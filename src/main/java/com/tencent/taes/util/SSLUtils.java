/*
 * Builds a TLS socket factory whose trust comes only from the certificates in the given stream.
 * They are parsed, placed in a fresh in-memory key store, and that store backs the trust managers
 * of a new TLS context. Any failure along the way is logged and turns into a null return, so
 * callers must check for null before use.
 */
package com.tencent.taes.util;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** TLS sockets that trust the CA certificates given (PEM or DER); null when they cannot be read. */
public final class SSLUtils {

    private SSLUtils() {
    }

    public static SSLSocketFactory getSSLSocketFactory(InputStream caCert) {
        // try-with-resources closes the caller's stream on every path, including failure.
        try (InputStream in = caCert) {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store; entries cannot be added before the store
            // is loaded.
            keyStore.load(null, null);
            int i = 0;
            for (Certificate cert : factory.generateCertificates(in)) {
                // Aliases run ca0, ca1 and so on in stream order, so each certificate gets its own
                // entry.
                keyStore.setCertificateEntry("ca" + i++, cert);
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; a null randomness
            // source means the default one is used.
            context.init(null, tmf.getTrustManagers(), null);
            return context.getSocketFactory();
        } catch (Exception e) {
            Log.e("SSLUtils", "CA certificates not usable: " + e.getMessage());
            return null;
        }
    }
}
