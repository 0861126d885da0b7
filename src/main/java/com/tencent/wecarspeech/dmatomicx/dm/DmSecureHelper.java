/*
 * Process-wide HTTP helper that posts JSON asynchronously. The holder class creates the single
 * instance on the first getInstance, and class initialization makes that thread-safe. init must
 * run before getPostResponse, because the OkHttpClient field starts null.
 */
package com.tencent.wecarspeech.dmatomicx.dm;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.wecarspeech.util.HttpsCertificateVerifyHelper;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class DmSecureHelper {
    public static final String TAG = DmSecureHelper.class.getSimpleName();

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public String pa = "";

    public OkHttpClient mOkHttpClient = null;

    public HandlerThread mThread = new HandlerThread("DmHttpThread");
    public Handler mHandler = null;

    public static final class LazyHolder {
        public static final DmSecureHelper sInstance = new DmSecureHelper();
    }

    public static DmSecureHelper getInstance() {
        return LazyHolder.sInstance;
    }


    /**
     * Returns once the call is enqueued; success or failure arrives on callback from the client's
     * threads. Before init, mOkHttpClient is null and this throws.
     */
    public void getPostResponse(String url, String json, Callback callback) {

        RequestBody body = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
            .url(url)
            .addHeader("Content-Type", "application/json; charset=utf-8")
            .post(body)
            .build();
        mOkHttpClient.newCall(request).enqueue(callback);
    }

    /**
     * Calling init again replaces the client with whatever getTaaClient returns.
     */
    public void init() {
        this.mOkHttpClient = HttpsCertificateVerifyHelper.getTaaClient();
    }


    public static final long NORMAL_DELAY = 60 * 10 *1000l;
    public static final long ERROR_DELAY = 5000l;
}
