/*
 * Turns lists of key/value maps into one protobuf log group, compresses it, and posts it from a
 * pool thread with a signed Authorization header. The singleton from getInstance must get init
 * before send, because init stores the config and derives the host that the URL, headers and
 * signature all read. A Timer started in the constructor recomputes signTime every minute, and
 * each upload builds a fresh signature from the current value. Results reach the caller only
 * through the ResultCallback.
 */
package com.tencent.cls.producer;

import android.text.TextUtils;

import com.tencent.cloudlog.log.LogUtils;
import com.tencent.cls.producer.util.CryptoUtils;
import com.tencent.cls.producer.util.EndpointUtils;
import com.tencent.cls.producer.util.HttpSender;
import com.tencent.cls.producer.util.Lz4Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ClsProducer {

    /**
     * Null until init. send dereferences it first, so calling send before init throws a
     * NullPointerException.
     */
    private ClsConfig config;
    /**
     * Endpoint host set by init. It goes into the URL, the Host header and the signed string, so
     * all three agree.
     */
    public String host;
    /**
     * Written by the timer thread and read by upload threads, hence volatile. It is first set
     * during construction, before the timer starts.
     */
    private volatile String signTime;



    private ClsProducer() {
        scheduleTimeRefresh();
    }

    /**
     * Packs the key id, the validity window (used for both sign-time and key-time) and the
     * signature into one header value. The header list names content-type and host, and the param
     * list names topic_id, matching what buildSignature hashes.
     */
    private String buildAuthorization() {
        return String.format("q-sign-algorithm=%s&q-ak=%s&q-sign-time=%s&q-key-time=%s&q-header-list=content-type;host&q-url-param-list=%s&q-signature=%s",
                "sha1",
                config.getSecretId(),
                signTime,
                signTime,
                "topic_id",
                buildSignature()
        );
    }

    private Map<String, String> buildHeaders() {
        Map<String, String> headers = new HashMap<>(5);
        headers.put("Content-Type", "application/x-protobuf");
        headers.put("Host", host);
        headers.put("Authorization", buildAuthorization());
        headers.put("x-cls-compress-type", "lz4");
        return headers;
    }

    private static volatile ClsProducer instance;

    /**
     * Double-checked locking: the volatile field makes the fully built instance visible to other
     * threads. The first call also starts the refresh timer.
     */
    public static ClsProducer getInstance() {
        if (instance == null) {
            synchronized (ClsProducer.class) {
                if (instance == null) {
                    instance = new ClsProducer();
                }
            }
        }
        return instance;
    }


    /**
     * Signs in two HMAC-SHA1 steps. First, the secret key signs signTime to give a hex key. Then
     * that hex string is used as the key to sign a text made of the algorithm, signTime and the
     * SHA-1 hex of the canonical request (method, path, topic param, encoded content-type and
     * host). Returns "" when signTime or the secret key is empty, or when the first HMAC yields
     * null.
     */
    private String buildSignature() {
        String signKey = "";

        String sign = "";
        String strToSign = "";

        String formatString = "";
        // Every Java platform must support UTF-8, so the catch is not expected to run. If it did,
        // formatString would stay "" and sha1Hex would hash nothing.
        try {
            formatString = String.format("%s\n%s\n%s\n%s\n", "post",
                    "/structuredlog",
                    "topic_id" + "=" + config.getTopicId(),
                    "content-type" + "=" + URLEncoder.encode("application/x-protobuf", "utf-8") + "&" + "host" + "=" + host
            );
        } catch (UnsupportedEncodingException ignore) {
        }

        strToSign = String.format("%s\n%s\n%s\n", "sha1", signTime, CryptoUtils.sha1Hex(formatString));

        if (!TextUtils.isEmpty(signTime)) {
            if (config != null && !TextUtils.isEmpty(config.getSecretKey())) {
                signKey = CryptoUtils.hmacSha1(signTime.getBytes(), config.getSecretKey().getBytes());
                if (!TextUtils.isEmpty(strToSign) && !TextUtils.isEmpty(signKey)) {
                    sign = CryptoUtils.hmacSha1(strToSign.getBytes(), signKey.getBytes());
                }
            }
        }
        return sign;
    }

    private String buildUrl() {
        return "https" + "://" + this.host + "/structuredlog" + "?" + "topic_id" + "=" + config.getTopicId();
    }

    /**
     * Sets signTime synchronously first, so it is non-null before any send. It then repeats every
     * 60 s after a 1 s delay on a Timer thread that is never cancelled.
     */
    private void scheduleTimeRefresh() {
        refreshSignTime();
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                refreshSignTime();
            }
        }, 1000, 60 * 1000);
    }

    /**
     * The window runs from ten minutes ago to two calendar years after that, in Unix seconds. For
     * example, at now = 1000000600 the start is 1000000000 and the end is that moment two years
     * on, stored as "start;end". The backdated start keeps the window open even if the device
     * clock runs up to ten minutes ahead of the server.
     */
    private void refreshSignTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, -10);
        long startTime = calendar.getTimeInMillis() / 1000;
        calendar.add(Calendar.YEAR, 2);
        long endTime = calendar.getTimeInMillis() / 1000;
        signTime =  startTime + ";" + endTime;
    }

    /**
     * Replaces config and host on each call. A queued upload uses whatever values are current when
     * it runs, since buildUrl and buildHeaders run on the pool thread.
     */
    public void init(ClsConfig config) {
        this.config = config;
        this.host = EndpointUtils.getEndpoint(config.getRegion(), this.config.getNetwork());
    }

    //异步
    private final ExecutorService executor = Executors.newFixedThreadPool(10);

    /**
     * Extends Thread but is only handed to the executor as a Runnable, so it runs on a pool
     * thread, not its own.
     */
    private class UploadTask extends Thread{
        private final ClsData.LogGroupList.Builder logGroupList;
        private final ResultCallback callback;

        private UploadTask(ClsData.LogGroupList.Builder logGroupList,ResultCallback callback){
            this.logGroupList = logGroupList;
            this.callback = callback;
        }

        @Override
        public void run() {
            byte[] logGroup =  logGroupList.build().toByteArray();
            byte[] logGroupCpr = Lz4Utils.compress(logGroup);
            // The limit applies to the compressed bytes. 1024 * 1024 = 1048576, so a group that
            // compresses to that size or more gets 413 and is never posted.
            if (logGroupCpr.length >= 1024 * 1024) {
                //日志大小超过1M
                callback.onFailure(413,
                        "log size too large");
                return;
            }
            LogUtils.v("ClsReport", "before = " + logGroup.length +
                    " after = " + logGroupCpr.length);

            HttpSender.doPost(buildUrl(), logGroupCpr, buildHeaders(), callback);
        }
    }

    /**
     * Throws RuntimeException when config fails isValid. A null or empty list does nothing and
     * never calls the callback. Otherwise each map becomes one Log whose contents follow the map's
     * iteration order, with null values sent as "", and all logs share one LogGroup inside a
     * one-element LogGroupList.
     */
    public void send(List<Map<String, String>> logList, ResultCallback callback) {
        if (!config.isValid()) {
            throw new RuntimeException("Init false,Please check param topicId/secretId/secretKey");
        }
        if (logList != null && !logList.isEmpty()) {
            ClsData.LogGroup.Builder logGroupBuilder = ClsData.LogGroup.newBuilder()
                    .setFilename(this.config.getFileName())
                    .setSource(this.config.getSource());
            for (Map<String, String> item : logList) {
                ClsData.Log.Builder logBuilder = ClsData.Log.newBuilder();

                Set<String> keys = item.keySet();
                Iterator<String> it = keys.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = item.get(key);

                    ClsData.Log.Content.Builder lines = ClsData.Log.Content.newBuilder();
                    lines.setKey(key).setValue(value == null ? "" : value);
                    logBuilder.addContents(lines);
                }
                // Each log is stamped with the current time in milliseconds when it is built here,
                // not when its map was filled.
                logBuilder.setTime(System.currentTimeMillis());
                logGroupBuilder.addLogs( logBuilder.build());
            }
            ClsData.LogGroupList.Builder builder = ClsData.LogGroupList.newBuilder();
            builder.addLogGroupList(logGroupBuilder.build());
            // onLog runs on the caller's thread before the upload is queued; onSuccess or
            // onFailure arrive later from a pool thread.
            callback.onLog("loglist size = "+logList.size());
            executor.execute(new UploadTask(builder,callback));
        }
    }


    /**
     * As send, telling the callback the records first.
     */
    public void sendLogs(List<Map<String, String>> logList, ResultCallback callback) {
        // String.valueOf turns a null list into the text null, and send then does nothing for that
        // null list.
        callback.setPayload(String.valueOf(logList));
        send(logList, callback);
    }
}
