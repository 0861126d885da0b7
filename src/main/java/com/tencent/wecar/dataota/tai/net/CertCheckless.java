/*
 * Static pass-through that returns the SSL socket factory and X509 trust manager supplied by
 * HttpClient in the same package.
 */
package com.tencent.wecar.dataota.tai.net;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public class CertCheckless {
    public static SSLSocketFactory getSocketFactory() {
        return HttpClient.getSocketFactory();
    }

    public static X509TrustManager getTrustManager() {
        return HttpClient.getTrustManager();
    }
}
