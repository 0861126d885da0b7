/*
 * Logs each OkHttp call while passing its content through unchanged. It logs the request URL,
 * sequence header and body, gunzipping bodies sent with gzip encoding. It also marks the call with
 * profiling events before and after it runs, then reads the whole response body into a string.
 * That string feeds a background error report, a log line with the request's sign field, and a
 * timing split found with a regular expression. It then becomes the body of a rebuilt response,
 * because the original body can be read only once.
 */
package com.tencent.wecarflow.network;

import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.taes.util.ThreadPool;
import com.tencent.wecarflow.profile.pagevisit.ProfileDaemon;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

import org.json.JSONObject;

/**
 * 请求日志
 */
public class LogInterceptor implements Interceptor {
    private static final String TAG = "LogInterceptor";
    private static final boolean SAVE_REQUEST_INFO = false;

    /**
     * Event name used by report when it posts the errcode, errmsg and toast fields of a response's
     * data object.
     */
    public static final String REPORT_ACTION = "net_work_result_report";

    /**
     * Captures the digits after an "acrossTime" JSON key, allowing whitespace after the colon;
     * only the first match in a body is used.
     */
    private static final Pattern ACROSS_TIME_PATTERN = Pattern.compile("\"acrossTime\":\\s*(\\d+)");
    /**
     * Shared by every instance and appended to the URL, so two calls to the same URL still get
     * distinct profiling request ids and separate TYPE_DATA_REQUEST and TYPE_DATA_GOT pairs.
     */
    private static long sRequestIndex = 1;

    /**
     * Returns the request body as text for logging, or an empty string when there is no body or
     * writing it fails. A body marked "Content-Encoding: gzip" (exact, case-sensitive match) is
     * decompressed first. If that decompression fails the result is null, which the caller's
     * isEmpty check treats like an empty body.
     */
    private static String bodyToString(final Request request) {
        Buffer buffer = new Buffer();
        try {
            Request copy = request.newBuilder().build();
            if (copy.body() == null) {
                return "";
            }
            copy.body().writeTo(buffer);
            String contentEncoding = request.header("Content-Encoding");
            if ("gzip".equals(contentEncoding)) {
                return GZipUtil.uncompressToString(buffer.readByteArray());
            } else {
                return buffer.readUtf8();
            }
        } catch (IOException exception) {
            return "";
        } finally {
            buffer.close();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Elapsed-realtime start point for the cost figures in the error and end logs; the
        // wall-clock value taken below is used only for the "Http consumed" line.
        long sendRequestTime = SystemClock.elapsedRealtime();
        Request request = chain.request();
        LogUtils.error(TAG, "Http request url " + request.url() + " Work in Thread:" + Thread.currentThread().getName());
        String requestBody = bodyToString(request);
        String seqId = request.header("X-TAI-SeqId");
        LogUtils.error(TAG, "Request_Start url:" + request.url() + " seqId:" + seqId + " requestBody:" + requestBody);
        long request_time_millis = System.currentTimeMillis();
        String requestId = request.url().toString() + "|" + (sRequestIndex++);
        // The request event goes out before proceeding and the matching got event in the finally
        // block, so each request id is closed out whether the chain returns or throws.
        ProfileDaemon.sendEventWithExtra("TYPE_DATA_REQUEST", requestId);
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            LogUtils.error(TAG, "Request_Error url:" + request.url() + " seqId:" + seqId + " cost:"
                    + (SystemClock.elapsedRealtime() - sendRequestTime)
                    + " exception:" + e.getMessage());
            // Rethrown after logging so the caller still sees the original failure.
            throw e;
        } finally {
            ProfileDaemon.sendEventWithExtra("TYPE_DATA_GOT", requestId);
        }
        // string() reads the body to its end and closes it, so from here on only bodyString holds
        // the content and the response returned below must carry a new body.
        String bodyString = response.body().string();

        // Runs on a low-priority pool thread, so parsing and posting the report do not delay the
        // response.
        report(bodyString);

        long end_request_time = System.currentTimeMillis();

        LogUtils.info(TAG, "Http consumed " + (end_request_time - request_time_millis));
        String sign = "";
        if (!TextUtils.isEmpty(requestBody)) {
            // Reads the sign field when the request body is a JSON object; any other body leaves
            // the sign empty.
            RequestSign requestSign = GsonUtils.convert2Object(requestBody, RequestSign.class);
            if (requestSign != null) {
                sign = requestSign.sign;
            }
            LogUtils.error(TAG, "Http response url " + response.request().url());
            LogUtils.error(TAG, "Http response  seqId: " + seqId + " sign: " + sign + " body " + bodyString);
        }
        // Worked example: for a body containing "acrossTime": 120 and a total of 350 ms, the log
        // shows 350 in total, 120 on the server and 230 on the network. With no match acrossTime
        // is 0 and the whole total counts as network time.
        long acrossTime = getAcrossTime(bodyString);
        long elapsedRealTime = SystemClock.elapsedRealtime();
        long total = elapsedRealTime - sendRequestTime;
        LogUtils.error(TAG, "Request_End url:" + request.url() + " seqId:" + seqId + " sign:" + sign + " cost: 总耗时=" + total + ", 后台服务耗时="+ acrossTime + ", 网络耗时=" + (total - acrossTime));
        // The new body holds bodyString's UTF-8 bytes under the original content type, so
        // interceptors and callers further up can still read the response.
        return response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(),
                        bodyString.getBytes(StandardCharsets.UTF_8))).build();
    }

    /**
     * 上报响应中的错误码、错误信息和提示
     * @param responseBodyString
     */
    private void report(String responseBodyString) {
        ThreadPool.runLowPriorityTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure, such as a body that is not JSON or has no data object, is
                    // caught and only printed, so nothing is posted for that response; errcode
                    // becomes "0" when the field is absent because optInt is used.
                    JSONObject responseBody = new JSONObject(responseBodyString);
                    JSONObject data = responseBody.getJSONObject("data");
                    String errCode = String.valueOf(data.optInt("errcode"));
                    String errMsg = data.optString("errmsg");
                    String toast = data.optString("toast");
                    HashMap<String, String> params = new HashMap<>();
                    params.put("errCode", errCode);
                    params.put("errMsg", errMsg);
                    params.put("toast", toast);
                    EventProxy.postRawEvent(REPORT_ACTION, params);
                } catch (Throwable t) {
                    // 不用上报
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns the server-side time the response body reports, or 0 when the key is not present.
     */
    private long getAcrossTime(String bodyString) {
        Matcher matcher = ACROSS_TIME_PATTERN.matcher(bodyString);
        boolean success = matcher.find();
        if (success) {
            // Get the first captured group (the numeric value)
            String value = matcher.group(1);
            return value != null ? Long.parseLong(value) : 0;
        }
        return 0;
    }

    /**
     * Gzip helpers; the request logging above uses only the UTF-8 decompression.
     */
    public static class GZipUtil {
        public static final String GZIP_ENCODE_UTF_8 = "UTF-8";
        public static final String GZIP_ENCODE_ISO_8859_1 = "ISO-8859-1";

        /**
         * 将字符串内容采用gzip压缩
         *
         * @param data     待压缩字符串
         * @param encoding 字符串的编码
         * @return 返回压缩后的二进制字节, 异常返回null
         */
        public static byte[] compress(String data, String encoding) {
            if ((data == null) || (data.length() == 0)) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                GZIPOutputStream gzip = new GZIPOutputStream(out);
                //指定字符编码, 否则默认系统编码
                gzip.write(data.getBytes(encoding));
                // Closing the gzip stream writes its trailer into out, so the compressed bytes are
                // complete only after close; on an IOException the bytes written so far are still
                // returned.
                gzip.close();
            } catch (IOException e) {
                LogUtils.error("gzip compress error.", e.getMessage());
            }
            return out.toByteArray();
        }

        /**
         * 对输入的gzip压缩过的二进制数据进行解压(UTF-8)
         *
         * @param bytes 待解压的二进制数据
         * @return 解压成功的字符串, 异常返回null
         */
        public static String uncompressToString(byte[] bytes) {
            return uncompressToString(bytes, GZIP_ENCODE_UTF_8);
        }

        /**
         * 对输入的gzip压缩过的二进制数据进行解压
         *
         * @param bytes       待解压的二进制数据
         * @param encoding    用于返回的解压后字符串的设定编码
         * @return 解压成功的字符串, 异常返回null
         */
        public static String uncompressToString(byte[] bytes, String encoding) {
            // Null or empty input returns null without opening any stream.
            if ((bytes == null) || (bytes.length == 0)) {
                return null;
            }
            String unzipStr = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            try {
                // If the bytes are not gzip data this constructor throws, and the method returns
                // null after logging.
                GZIPInputStream ungzip = new GZIPInputStream(in);
                byte[] buffer = new byte[256];
                int n;
                // Copies in 256-byte chunks until read returns -1 at end of stream; the collected
                // bytes are decoded with the given charset only once the whole stream has been
                // read.
                while ((n = ungzip.read(buffer)) >= 0) {
                    out.write(buffer, 0, n);
                }
                //指定字符编码, 否则默认系统编码
                unzipStr = out.toString(encoding);
            } catch (IOException e) {
                LogUtils.error("gzip compress error.", e.getMessage());
            } finally {
                try {
                    in.close();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return unzipStr;
        }
    }
}
