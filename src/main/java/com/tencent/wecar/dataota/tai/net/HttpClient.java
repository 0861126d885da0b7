package com.tencent.wecar.dataota.tai.net;

import android.support.annotation.Keep;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.a;
import com.loopj.android.http.c_2;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.aa;
import okhttp3.f;
import okhttp3.v;
import okhttp3.x;
import okhttp3.z;

@Keep
public class HttpClient {

    /**
     * One shared client serves all get and post calls.
     */
    private static a client = new a();

    public static void get(String urlString, c_2 res) {
        client.a(urlString, null, res);
    }

    public static void get(String urlString, RequestParams params, c_2 res) {
        client.a(urlString, params, res);
    }

    public static void post(String urlString, RequestParams params, c_2 res) {
        client.b(urlString, params, res);
    }

    public static void OkHttpPost(String url, String content, f callback) throws IOException{
        v JSON = v.b("application/json; charset=utf-8");
        aa requestBody = aa.a(JSON, content);

        z request = new z.a()
                .a(url)
                .a(requestBody)
                .b();
        getOkHttpClient().a(request).enqueue(callback);

    }


    private static volatile x sOkHttpClient = null;

    /**
     * Double-checked locking. The volatile field makes the fully built client visible to other
     * threads, and the lock ensures only one client is created.
     */
    public static x getOkHttpClient() {
        if (sOkHttpClient == null) {
            synchronized (HttpClient.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = new x.a()
                        .a(getSocketFactory(), getTrustManager())
                        .a();
                }
            }
        }
        return sOkHttpClient;
    }


    /**
     * Lazy holder: the trust manager is resolved on first access to Holder, and the JVM runs that
     * class initialization once.
     */
    private static class Holder {
        private static X509TrustManager trustManager = systemTrustManager();

        private static TrustManager[] tm = {trustManager};

        // Platform default trust store
        private static X509TrustManager systemTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform default trust store.
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("No System TLS", e);
            }
            // Reached when the factory returns no X509TrustManager. Failing here makes the failure
            // visible instead of leaving TLS without trust checking.
            throw new IllegalStateException("No System TLS");
        }
    }

    public static SSLSocketFactory getSocketFactory() {

        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // The SSL context uses the same system trust manager that getTrustManager returns.
            // OkHttp needs the factory and the manager to match.
            sc.init(null, Holder.tm, null);
            ssfFactory = sc.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw okhttp3.internal.c_2.a("No System TLS", e);
        }
        return ssfFactory;
    }

    public static X509TrustManager getTrustManager()
    {
        return Holder.trustManager;
    }

}
