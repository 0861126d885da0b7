/*
 * Static HTTP helpers: a single AsyncHttpClient serves GET and form POST calls, and a lazily built
 * OkHttpClient sends asynchronous JSON POSTs. The OkHttp client uses a TLS socket factory and the
 * platform's default X509 trust manager, both taken from the nested Holder class, so the trust
 * manager is looked up once, on first use.
 */
package com.tencent.wecar.dataota.tai.net;

import android.support.annotation.Keep;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

@Keep
public class HttpClient {

    /**
     * Shared by every get and post call in this class.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String urlString, AsyncHttpResponseHandler res) {
        client.get(urlString, null, res);
    }

    public static void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        client.get(urlString, params, res);
    }

    public static void post(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        client.post(urlString, params, res);
    }

    /**
     * Returns as soon as the call is queued; the response or failure arrives only through
     * callback.
     */
    public static void OkHttpPost(String url, String content, Callback callback) throws IOException{
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, content);

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        getOkHttpClient().newCall(request).enqueue(callback);

    }


    /**
     * volatile together with the double check in getOkHttpClient ensures the client is built once
     * and seen fully constructed by other threads.
     */
    private static volatile OkHttpClient sOkHttpClient = null;

    public static OkHttpClient getOkHttpClient() {
        if (sOkHttpClient == null) {
            synchronized (HttpClient.class) {
                if (sOkHttpClient == null) {
                    sOkHttpClient = new OkHttpClient.Builder()
                        .sslSocketFactory(getSocketFactory(), getTrustManager())
                        .build();
                }
            }
        }
        return sOkHttpClient;
    }


    /**
     * Its static fields are initialized on first access, so the default trust store is loaded
     * lazily and once; if it has no X509TrustManager, that first access fails with the
     * IllegalStateException thrown here.
     */
    private static class Holder {
        private static X509TrustManager trustManager = systemTrustManager();

        private static TrustManager[] tm = {trustManager};

        // Platform default trust store
        private static X509TrustManager systemTrustManager() {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("No System TLS", e);
            }
            throw new IllegalStateException("No System TLS");
        }
    }

    /**
     * Builds a new SSLContext on each call, with default key managers and randomness and Holder's
     * trust manager.
     */
    public static SSLSocketFactory getSocketFactory() {

        SSLSocketFactory ssfFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, Holder.tm, null);
            ssfFactory = sc.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw okhttp3.internal.Util.assertionError("No System TLS", e);
        }
        return ssfFactory;
    }

    public static X509TrustManager getTrustManager()
    {
        return Holder.trustManager;
    }

}
