/*
 * Downloads a file in resumable ranges through one shared OkHttp client. downloadRange checks the
 * URL, asks the server for the bytes from a given offset onward and enqueues the call. Its
 * DownloadCallback then streams the body into the target file at that offset, reports absolute
 * progress, and ends in success or a SotaDownloadErrStatus failure on the listener. Stopping is
 * cooperative: stopDownload bumps a static counter that each running callback compares with the
 * value it captured when it was created. The client's TLS context wraps the platform trust manager
 * so that server certificates outside their validity dates are rejected before normal chain
 * checks.
 */
package com.tencent.sota.download;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.sota.utils.log.SotaLogUtil;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * http请求封装
 */
public class SotaHttpRequestMgr {
    /**
     * Static, so one stop request affects every download through this shared client. Each download
     * keeps the count it started with and stops once the count has moved on, so a later start does
     * not undo the stop of a download still running.
     */
    private static volatile  int stopCount =0;
    /**
     * Receives progress, success and failure for one ranged download, keyed by file name. Calls
     * arrive on OkHttp's callback thread, except an invalid-URL failure, which arrives on the
     * thread that called downloadRange.
     */
    public interface SotaHttpDownloadListener {
        /**
         * progress is the absolute byte count written to the file, offset included, not only the
         * bytes of this response.
         */
        void onProgress(String fileName, long progress);
        void onSuccess(String fileName);
        void onFailure(String fileName, int errCode, String errMsg);
    }

    /**
     * Built once in the constructor and shared by every download.
     */
    private final OkHttpClient client;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and JVM class
     * initialization makes that happen once across threads.
     */
    private static class SingletonHolder {
        private static final SotaHttpRequestMgr INSTANCE = new SotaHttpRequestMgr();
    }

    public static SotaHttpRequestMgr getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SotaHttpRequestMgr() {
        OkHttpClient.Builder builder = SotaHttpRequestMgr.createClientBuilder();
        //设置连接与读取超时
        builder.connectTimeout(10, TimeUnit.SECONDS);
        // A read that waits more than 15 s for body bytes throws SocketTimeoutException, which
        // onResponse reports as DOWNLOAD_FAILED_NET_WORK_ERR. A connect that passes 10 s reaches
        // onFailure with the same code.
        builder.readTimeout(15, TimeUnit.SECONDS);
        client = builder.build();
    }

    /**
     * Gives other requests the same client, with its connection pool and TLS setup.
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Initializing the factory with a null KeyStore loads the platform's default trusted CAs, and
     * the first X509TrustManager found is wrapped. Any exception falls back to a plain builder
     * with OkHttp's own TLS defaults, so TLS setup errors do not stop the singleton from being
     * built.
     */
    private static OkHttpClient.Builder createClientBuilder() {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(
                    TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            X509TrustManager trustManager = null;
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
            SafeTrustManager safeTrustManager = new SafeTrustManager(trustManager);
            SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
            sslContext.init(null, new TrustManager[]{safeTrustManager}, null);
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The socket factory and OkHttp's certificate handling get the same wrapper instance,
            // so both make the same trust decisions.
            builder.sslSocketFactory(sslContext.getSocketFactory(), safeTrustManager);
            return builder;
        } catch (Exception e) {
            SotaLogUtil.e("SOTA_TAES", "create OkHttpClientBuilder failed, create a default one instead");
            return new OkHttpClient.Builder();
        }
    }

    /**
     * Returns null for a null or empty string. HttpUrl.parse also returns null for text that is
     * not a well-formed http or https URL, so callers need only one null check.
     */
    private static HttpUrl parseUrl(String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return null;
        }
        return HttpUrl.parse(urlString);
    }

    /**
     * Requests the resource from byte off to its end with an open-ended Range header and writes
     * the bytes into pathName/fileName starting at off. For example, off 0 fetches the whole file,
     * and off 1000 resumes after the first 1000 bytes. The call is asynchronous: this method
     * returns at once, and results reach the listener later. The stop counter is captured when the
     * callback is constructed here, so a stopDownload issued before the response arrives still
     * stops this download.
     */
    public void downloadRange(@NonNull String url, long off, @NonNull final String pathName,
                              @NonNull final String fileName,
                              @NonNull final SotaHttpDownloadListener listener) {
        SotaLogUtil.d("SOTA_TAES", "SotaHttpRequestMgr.downloadRange: Url: " + url);
        HttpUrl httpUrl = parseUrl(url);
        // An invalid URL fails at once with DOWNLOAD_FAILED_STATUS_ERR, before any network work or
        // file creation.
        if (httpUrl == null) {
            listener.onFailure(fileName,
                    SotaDownloadErrStatus.DOWNLOAD_FAILED_STATUS_ERR, "invalid url");
            return;
        }

        Request request = new Request.Builder()
            .url(httpUrl)
            .header("RANGE", "bytes=" + off + "-")
            .build();
        Callback callback = new DownloadCallback(listener, fileName, pathName, off);
        client.newCall(request).enqueue(callback);
    }

    private static class DownloadCallback implements Callback {
        private final SotaHttpDownloadListener listener;
        private final String fileName;
        private final String pathName;
        private final long offset;
        /**
         * Set from the static counter at construction. Any later stopDownload makes the two values
         * differ for the rest of this callback's life.
         */
        private final int startStopCount = stopCount;

        DownloadCallback(@NonNull final SotaHttpDownloadListener listener, final String fileName,
                         final String pathName, long offset) {
            this.listener = listener;
            this.fileName = fileName;
            this.pathName = pathName;
            this.offset = offset;
        }


        /**
         * contentLength is this response body's size, while downTotal counts from the start of the
         * file, so the offset is removed before comparing. For example, offset 1000, body length
         * 500 and downTotal 1500 give 500, which is a success. OkHttp reports -1 for an unknown
         * body length, which never matches, so such a response ends in DOWNLOAD_FAILED_STATUS_ERR.
         */
        private void checkLength(long contentLength, long downTotal) {
            long downLen = downTotal - offset;
            if (downLen == contentLength) {
                listener.onSuccess(fileName);
            }else{
                SotaLogUtil.w("SOTA_TAES", "onResponse: all length check Err!");
                Exception e = new Exception("download all length err!");
                listener.onFailure(fileName,
                    SotaDownloadErrStatus.DOWNLOAD_FAILED_STATUS_ERR, e.getMessage());
            }
        }

        /**
         * Called when no response was obtained. Host-lookup, connection and timeout failures
         * become DOWNLOAD_FAILED_NET_WORK_ERR. Any other IOException, including a cancelled call,
         * becomes DOWNLOAD_FAILED_STATUS_ERR.
         */
        @Override
        public void onFailure(@NonNull Call call, @NonNull IOException e) {
            SotaLogUtil.d("SOTA_TAES", "downloadRange.onFailure: " + e.getMessage());
            if (e instanceof UnknownHostException
                || e instanceof ConnectException
                || e instanceof SocketTimeoutException) {
                listener.onFailure(fileName, SotaDownloadErrStatus.DOWNLOAD_FAILED_NET_WORK_ERR, e.getMessage());
            }else{
                listener.onFailure(fileName, SotaDownloadErrStatus.DOWNLOAD_FAILED_STATUS_ERR, e.getMessage());
            }
        }

        @Override
        public void onResponse(Call call, Response response) {
            InputStream is = null;
            BufferedInputStream bis = null;
            RandomAccessFile raf = null;
            // Data moves in 4 KB chunks, and each chunk gets one write, stop checks and one
            // progress callback.
            byte[] buf = new byte[4096];
            File file = new File(pathName + "/" + fileName);
            try {
                File parentFile = file.getParentFile();
                // The result of mkdirs is ignored. If it fails, the file creation below throws
                // IOException and the download ends in the IOException branch.
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                //目标路径为目录时删除后重建文件
                if (file.exists()) {
                    // A directory at the target path is deleted and replaced by an empty file. An
                    // existing regular file is kept as it is, so the bytes before the offset
                    // survive for a resume.
                    if (file.isDirectory()) {
                        file.delete();
                        file.createNewFile();
                    }
                } else {
                    file.createNewFile();
                }

                ResponseBody body = response.body();
                // A null body ends in DOWNLOAD_FAILED_STATUS_ERR, and the file created above is
                // left in place.
                if (null == body) {
                    listener.onFailure(fileName,
                            SotaDownloadErrStatus.DOWNLOAD_FAILED_STATUS_ERR, "response null");
                    return;
                }
                is = body.byteStream();
                //随机写入文件，文件的位置由offset决定
                raf = new RandomAccessFile(pathName + "/" + fileName, "rwd");
                bis = new BufferedInputStream(is);
                // Mode rwd writes each chunk's content to storage before write returns. Seeking to
                // offset keeps the earlier bytes and overwrites from there. If the file is shorter
                // than offset, the first write extends it, and the contents of the gap are
                // undefined.
                raf.seek(offset);

                // Counts from the start of the file, so progress and the final length check
                // include bytes from earlier ranges.
                long downLength = offset;
                // Stop is checked before each read and again after each write, so a stop takes
                // effect within one chunk plus however long a blocked read lasts. A read of -1
                // means the server has finished the body.
                while(stopCount == startStopCount){
                    int len = bis.read(buf);
                    if(len == -1){
                        break;
                    }
                    raf.write(buf, 0, len);
                    downLength += len;
                    // Checked before progress is reported, so a stopped download does not report
                    // the chunk it just wrote.
                    if (stopCount != startStopCount) {
                        SotaLogUtil.d("SOTA_TAES", "onResponse: reading Stop Download");
                        break;
                    }
                    listener.onProgress(fileName, downLength);
                    // A file deleted while downloading stops every running download and ends with
                    // FILE_NOT_EXIST.
                    if (!file.exists()) {
                        stopCount++;
                        SotaLogUtil.d("SOTA_TAES",
                            "onResponse: reading Stop Download File not exists");
                        listener.onFailure(fileName,
                            SotaDownloadErrStatus.DOWNLOAD_FAILED_FILE_NOT_EXIST,
                                                 "File not Exists");
                        // Returning here skips the stop report and the length check below, but the
                        // finally block still closes the streams.
                        return;
                    }
                }
                // A stop seen when the loop ends, including one made before the first read, is
                // reported as DOWNLOAD_FAILED_STOP_DOWNLOAD. The retry processor ends on that code
                // instead of retrying.
                if (stopCount != startStopCount) {
                    SotaLogUtil.d("SOTA_TAES", "onResponse: Stop Download");
                    listener.onFailure(fileName,
                        SotaDownloadErrStatus.DOWNLOAD_FAILED_STOP_DOWNLOAD, "Stop Download");
                } else {
                    // Only a body read to its end with no stop reaches the length check.
                    checkLength(body.contentLength(), downLength);
                }
            } catch (SocketException | SocketTimeoutException | UnknownHostException | SSLException e) {
                // This multi-catch must come before the IOException clause because all four types
                // are IOExceptions. It covers socket resets, read timeouts in the middle of the
                // body and TLS errors.
                SotaLogUtil.e("SOTA_TAES", "NetWorkErr", e);
                listener.onFailure(fileName, SotaDownloadErrStatus.DOWNLOAD_FAILED_NET_WORK_ERR, e.getMessage());
            } catch (IOException e) {
                SotaLogUtil.e("SOTA_TAES", "IOErr", e);
                final String msg = e.getMessage();
                // A full disk is recognized only by the ENOSPC error name appearing in the
                // exception message, and it maps to DOWNLOAD_FAILED_NOT_ENOUGH_SPACE, which the
                // retry processor does not retry. Any other IOException is treated as a network
                // error.
                if (msg != null && msg.contains("ENOSPC")) {
                    listener.onFailure(fileName, SotaDownloadErrStatus.DOWNLOAD_FAILED_NOT_ENOUGH_SPACE, msg);
                } else {
                    listener.onFailure(fileName, SotaDownloadErrStatus.DOWNLOAD_FAILED_NET_WORK_ERR, msg);
                }
            } catch (Exception e) {
                // Any other exception, such as one thrown by a listener callback, ends as
                // DOWNLOAD_FAILED_STATUS_ERR.
                SotaLogUtil.e("SOTA_TAES", "Exception", e);
                listener.onFailure(fileName, SotaDownloadErrStatus.DOWNLOAD_FAILED_STATUS_ERR, e.getMessage());
            }finally {
                // Streams are closed on every path, early returns included. The RandomAccessFile
                // gets its own call, so a failure closing the input streams cannot leave it open.
                closeQuietly(is, bis);
                closeQuietly(raf, null);
            }
        }
    }
    /**
     * Closes is first and then bis, skipping nulls. An IOException from the first close is printed
     * and skips the second close.
     */
    private static void closeQuietly(Closeable is, BufferedInputStream bis){
        try{
            if(is != null){
                is.close();
            }
            if(bis!=null){
                bis.close();
            }
        }catch(IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Stops, at its next check, every download whose callback was created before this call.
     * Downloads started afterwards capture the new value and run normally. The OkHttp call is not
     * cancelled, so a request still waiting for headers runs until its response arrives and then
     * reports DOWNLOAD_FAILED_STOP_DOWNLOAD.
     */
    public static void stopDownload(){
        stopCount++;
    }

    /**
     * Puts a validity-date check in front of the platform trust manager for server certificates.
     * Client checks and accepted issuers pass straight through to the delegate.
     */
    private static class SafeTrustManager implements X509TrustManager {

        private final X509TrustManager delegate;

        SafeTrustManager(X509TrustManager delegate) {
            this.delegate = delegate;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            // Every certificate the server sent must be within its validity dates at the current
            // time. The first one that is not gets logged and its exception rethrown, so the
            // delegate is never consulted for that chain.
            for (X509Certificate cert : chain) {
                try {
                    cert.checkValidity();
                } catch (CertificateExpiredException e) {
                    SotaLogUtil.w("SOTA_TAES", "checkServerTrusted: "
                        + "CertificateExpiredException: " + e.getLocalizedMessage());
                    throw e;
                } catch (CertificateNotYetValidException e) {
                    SotaLogUtil.w("SOTA_TAES", "checkServerTrusted: "
                        + "CertificateNotYetValidException:" + e.getLocalizedMessage());
                    throw e;
                }
            }
            if (delegate != null) {
                delegate.checkServerTrusted(chain, authType);
            }
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (delegate != null) {
                delegate.checkClientTrusted(chain, authType);
            }
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            if (delegate != null) {
                return delegate.getAcceptedIssuers();
            } else {
                return null;
            }
        }
    }
}
