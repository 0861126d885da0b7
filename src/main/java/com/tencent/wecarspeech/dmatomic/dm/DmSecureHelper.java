/*
 * Owns the single OkHttp client used for cloud dialog requests and posts JSON bodies through it
 * asynchronously. init must be called before getPostResponse; until then the client field is null
 * and posting throws a NullPointerException to the caller.
 */
package com.tencent.wecarspeech.dmatomic.dm;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
  * 描述:  证书校验类初始化
  */
public class DmSecureHelper {
    private static final String TAG = "DmSecureHelper";
    private static final long NORMAL_DELAY = 600000;//10min
    private static final long ERROR_DELAY = 5000;//5s

    private String pa = "";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient mOkHttpClient = null;

    private HandlerThread mThread = new HandlerThread("DmHttpThread");
    private Handler mHandler = null;
    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, thread-safely and
     * without explicit locking.
     */
    private static final class LazyHolder {
        private static final DmSecureHelper sInstance = new DmSecureHelper();
    }

    public static DmSecureHelper getInstance() {
        return LazyHolder.sInstance;
    }

    public void getPostResponse(String url, String postbody, Callback callback) {
        // The string is encoded with the charset named in the media type, here UTF-8.
        RequestBody body = RequestBody.create(JSON, postbody);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json; charset=utf-8")
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(callback);
    }

    /**
     * Each call builds a new client and replaces the field, so later requests use it; connect,
     * read and write timeouts are all 10 seconds.
     */
    public void init() {
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder();

        mOkHttpClient = builder
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .readTimeout(10, TimeUnit.SECONDS)//设置读取超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//设置写入超时时间
                .build();
    }

}
