/*
 * Posts a body with caller-given headers through one shared OkHttpClient and reports the outcome
 * to a ResultCallback. The call is synchronous, so doPost blocks its thread until a response or a
 * timeout; ClsProducer calls it from its pool threads. The response text is both passed to the
 * callback and returned.
 */
package com.tencent.cls.producer.util;

import androidx.annotation.Keep;

import com.tencent.cloudlog.log.LogUtils;
import com.tencent.cls.producer.ResultCallback;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/*
HTTP和HTTPS请求
 */
@Keep
public class HttpSender{
    private static final String TAG = "HttpSender";

    /**
     * Shared by every doPost. The 10 s connect, read and write timeouts are set after
     * HttpClientSetup.configure runs on the builder, so these values win over any set there.
     */
    private static OkHttpClient mOkHttpClient = HttpClientSetup.configure(new OkHttpClient()
            .newBuilder())
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    public static String doPost(String url, byte[] content,
                                Map<String, String> headers,
                                ResultCallback callback) {
        String result = null;
        RequestBody body = RequestBody.create(MediaType.parse("application/x-protobuf"), content);
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(body);
        Iterator<Map.Entry<String, String>> iter = headers.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, String> entry = iter.next();
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
        Request request = requestBuilder.build();
        try {
            // A 2xx response passes the body text to onSuccess; any other status passes the status
            // code and body text to onFailure.
            Response response = mOkHttpClient.newCall(request).execute();
            if (response != null && response.isSuccessful()) {
                result = response.body() == null ? null : response.body().string();
                callback.onSuccess(result);
            } else {
                result = response.body() == null ? null : response.body().string();
                callback.onFailure(response.code(), result);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, e.getMessage());
            callback.onFailure(-1, "");
            return "";
        }

        return result;
    }

    /** 配置自定以的 HttpClient
     */
    public static void setOkHttpClient(OkHttpClient client) {
        mOkHttpClient = client;
    }
}
