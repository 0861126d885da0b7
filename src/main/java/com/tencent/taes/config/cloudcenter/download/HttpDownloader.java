/*
 * Downloads a URL into a file on a pool thread and reports the outcome through an optional
 * listener. startHttpDownload hands a task to ThreadPool, and that task pulls the whole response
 * body into memory through one shared, lazily built OkHttpClient, then passes the stream to
 * FileUtils.writeFile. The client's TLS setup comes from Holder, which finds the platform's
 * default X509 trust manager and gives it to both the SSLContext and OkHttp's builder. On a failed
 * fetch the listener gets onError alone; otherwise it gets onStart followed by onCompleted, or
 * onStart followed by onError if the write fails.
 */
package com.tencent.taes.config.cloudcenter.download;

import android.support.annotation.Keep;

import com.tencent.taes.util.FileUtils;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.log.TaesLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

@Keep
public class HttpDownloader {
    private static final String TAG = "HttpDownloader";

    private static final int BUFFER_SIZE = 10 * 1024;

    private static OkHttpClient cHttpClient;

    /**
     * Built on the first call and reused after that, with timeouts of 10 s to connect, 12 s to
     * read and 10 s to write. The socket factory and the trust manager both come from the same
     * Holder instance.
     */
    private static OkHttpClient getOkHttpClient() {
        if (cHttpClient == null) {
            cHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(12, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .sslSocketFactory(getSocketFactory(), getTrustManager())
                    .build();
        }

        return cHttpClient;
    }

    private HttpDownloader() {
    }

    /**
     * Returns at once, and the work runs later inside the Runnable. The target path is plain
     * concatenation, so dir needs a trailing separator: "/a/b/" + "c.json" gives "/a/b/c.json",
     * but "/a/b" gives "/a/bc.json". listener may be null.
     */
    public static void startHttpDownload(String urlStr, String dir, String fileName, DownloadListener listener) {
        ThreadPool.runHighestPriorityTask(new Runnable() {
            @Override
            public void run() {
                InputStream inStream = null;
                try {
                    // A null stream means the call threw, the status was not successful or the
                    // response had no body. The body is already fully in memory by this point.
                    inStream = getInputStreamFromURL(urlStr);
                    // onError fires here, and also if writing the file fails.
                    if (inStream == null) {
                        if (null != listener) {
                            listener.onError();
                        }
                        return;
                    }

                    if (null != listener) {
                        listener.onStart();
                    }

                    // Turning a false result into an exception sends write failures through the
                    // same catch as other errors, so onError follows the earlier onStart.
                    if (!FileUtils.writeFile(dir + fileName, inStream)) {
                        throw new IOException("write failed: " + dir + fileName);
                    }

                    if (null != listener) {
                        listener.onCompleted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != listener) {
                        listener.onError();
                    }
                } finally {
                    // Closes the in-memory copy; the HTTP response was already closed inside
                    // getInputStreamFromURL.
                    if (null != inStream) {
                        try {
                            inStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Callbacks are invoked on the pool thread, not on the thread that called startHttpDownload.
     */
    @Keep
    public static abstract class DownloadListener {
        public abstract void onStart();

        public abstract void onCompleted();

        public abstract void onError();
    }

    /**
     * Returns null when the request throws, the status is not successful or there is no body.
     * The response can be closed in
     * finally because bytes() has already copied the body into a ByteArrayInputStream.
     */
    private static InputStream getInputStreamFromURL(String urlStr) {
        Request request = new Request.Builder().url(urlStr).build();
        InputStream inputStream = null;
        Response response = null;
        try {
            // A blocking call, which is acceptable only because it runs on the pool thread.
            response = getOkHttpClient().newCall(request).execute();
            if (response != null && response.isSuccessful() && response.body() != null) {
                try {
                    // bytes() reads the whole body into heap memory, so the size of a download is
                    // bounded by available memory.
                    inputStream = new ByteArrayInputStream(response.body().bytes());
                } catch (Exception e) {
                    TaesLog.e(TAG, e.toString(), e);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                response.close();
            }
        }
        return inputStream;
    }

    /**
     * Creates a new SSLContext on every call. Null key managers and a null SecureRandom make init
     * use the provider defaults, and a GeneralSecurityException becomes an AssertionError.
     */
    public static SSLSocketFactory getSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, Holder.trustManagers, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw Util.assertionError("No System TLS", e);
        }
    }

    public static X509TrustManager getTrustManager() {
        return Holder.trustManager;
    }

    /**
     * Its static fields are initialised on first access, so the trust manager lookup happens on
     * the first TLS setup. Declaration order puts trustManager first, so the array holds a
     * non-null manager.
     */
    private static class Holder {
        // Platform default trust manager, so server certificates are verified
        private static X509TrustManager trustManager = systemDefaultTrustManager();

        private static TrustManager[] trustManagers = new TrustManager[]{trustManager};

        /**
         * A null KeyStore makes the factory use the platform's default certificates. The first
         * X509TrustManager found is returned, and if there is none an IllegalStateException is
         * thrown.
         */
        private static X509TrustManager systemDefaultTrustManager() {
            try {
                TrustManagerFactory factory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException("No system trust manager", e);
            }
            throw new IllegalStateException("No system trust manager");
        }
    }
}
