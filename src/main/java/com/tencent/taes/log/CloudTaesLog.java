/*
 * Hands out one wrapper per module and function pair around a TaesLog logger and caches it in a
 * static map. The plain level methods pass tag and content straight through. The cloud overloads
 * first fold the business tag, the upload flag and any extras into the message text with cloud(),
 * then call the same TaesLog level. The static methods only forward to TaesLog's global settings
 * and statistics.
 */
package com.tencent.taes.log;

import android.content.Context;

import com.tencent.taeslog.Statistics;
import com.tencent.taeslog.TaesLog;

import org.json.JSONException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A module/function log of {@link TaesLog} with the cloud fields: a business tag that groups an
 * entry, extra key-values written beside it, and the flag asking for it to be uploaded. The
 * static calls are TaesLog's settings.
 */
public class CloudTaesLog {

    /**
     * Keyed by module + "." + function; a concurrent map, so lookups and puts from several threads
     * do not corrupt it.
     */
    private static final Map<String, CloudTaesLog> INSTANCES = new ConcurrentHashMap<>();

    private final TaesLog log;

    private CloudTaesLog(TaesLog log) {
        this.log = log;
    }

    /**
     * Example: module "nav" and function "route" give the key "nav.route". Pairs that join to the
     * same text, such as "a.b" with "c" and "a" with "b.c", share one instance.
     */
    public static CloudTaesLog getLog(String module, String function) {
        String key = module + "." + function;
        CloudTaesLog instance = INSTANCES.get(key);
        // The get and the put are separate steps, so two threads seeing a new key may each build a
        // wrapper; the later put replaces the earlier one in the map.
        if (instance == null) {
            instance = new CloudTaesLog(TaesLog.getLog(module, function));
            INSTANCES.put(key, instance);
        }
        return instance;
    }

    public static void init(Context context, String rootPath) {
        TaesLog.init(context, rootPath);
    }

    /** Applies a cloud log config; a bad JSON is the caller's to handle. */
    public static void updateConfig(String json) throws JSONException {
        TaesLog.updateConfig(json);
    }

    public static int getLogLevel() {
        return TaesLog.getLogLevel();
    }

    public static void setLogLevel(int level) {
        TaesLog.setLogLevel(level);
    }

    public static boolean isLogcatEnable() {
        return TaesLog.isLogcatEnable();
    }

    public static void setLogcatEnable(boolean enable) {
        TaesLog.setLogcatEnable(enable);
    }

    public static String getRootPath() {
        return TaesLog.getRootPath();
    }

    public static Statistics getStatistics() {
        return TaesLog.getStatistics();
    }

    /**
     * Builds the message sent to TaesLog. For example, content "start", bizTag "nav", extra {k=v}
     * and upload true give "[nav|upload] start {k=v}". The upload marker exists only inside the
     * tag bracket, so with a null or empty bizTag the flag leaves no trace. Extras print with
     * Map.toString.
     */
    private static String cloud(String content, String bizTag, Map<String, String> extra, boolean upload) {
        StringBuilder sb = new StringBuilder();
        if (bizTag != null && !bizTag.isEmpty()) {
            sb.append('[').append(bizTag).append(upload ? "|upload] " : "] ");
        }
        sb.append(content);
        if (extra != null && !extra.isEmpty()) {
            sb.append(' ').append(extra);
        }
        return sb.toString();
    }

    /**
     * The plain overloads leave the content unchanged: no tag bracket and no extras.
     */
    public void v(String tag, String content) {
        log.v(tag, content);
    }

    public void d(String tag, String content) {
        log.d(tag, content);
    }

    public void i(String tag, String content) {
        log.i(tag, content);
    }

    public void w(String tag, String content) {
        log.w(tag, content);
    }

    public void e(String tag, String content) {
        log.e(tag, content);
    }

    public void e(String tag, String content, Throwable t) {
        log.e(tag, content, t);
    }

    /**
     * These overloads carry a business tag and an upload flag but no extras; cloud() receives null
     * for the map.
     */
    public void v(String tag, String content, String bizTag, boolean enforceUpload) {
        log.v(tag, cloud(content, bizTag, null, enforceUpload));
    }

    public void d(String tag, String content, String bizTag, boolean enforceUpload) {
        log.d(tag, cloud(content, bizTag, null, enforceUpload));
    }

    public void i(String tag, String content, String bizTag, boolean enforceUpload) {
        log.i(tag, cloud(content, bizTag, null, enforceUpload));
    }

    public void w(String tag, String content, String bizTag, boolean enforceUpload) {
        log.w(tag, cloud(content, bizTag, null, enforceUpload));
    }

    public void e(String tag, String content, String bizTag, boolean enforceUpload) {
        log.e(tag, cloud(content, bizTag, null, enforceUpload));
    }

    /**
     * These overloads also append the extras map after the content.
     */
    public void v(String tag, String content, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        log.v(tag, cloud(content, bizTag, extra, enforceUpload));
    }

    public void d(String tag, String content, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        log.d(tag, cloud(content, bizTag, extra, enforceUpload));
    }

    public void i(String tag, String content, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        log.i(tag, cloud(content, bizTag, extra, enforceUpload));
    }

    public void w(String tag, String content, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        log.w(tag, cloud(content, bizTag, extra, enforceUpload));
    }

    public void e(String tag, String content, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        log.e(tag, cloud(content, bizTag, extra, enforceUpload));
    }

    /**
     * The Throwable stays a separate argument, so TaesLog receives it alongside the composed text
     * instead of having it folded into the string.
     */
    public void e(String tag, String content, Throwable t, String bizTag, boolean enforceUpload) {
        log.e(tag, cloud(content, bizTag, null, enforceUpload), t);
    }

    public void e(String tag, String content, Throwable t, String bizTag, Map<String, String> extra, boolean enforceUpload) {
        log.e(tag, cloud(content, bizTag, extra, enforceUpload), t);
    }
}
