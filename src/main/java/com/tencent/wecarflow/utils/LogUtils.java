/*
 * Routes log calls of five levels to a CloudTaesLog instance. Each public wrapper fills in the
 * level and its optional parts and calls log, which folds in any throwable, cuts the text to a
 * limit read from an IdProvider, splits it into chunks of 3000 characters and passes each chunk to
 * dispatch for the matching level. Separately, isLogDue keeps a per-tag timestamp map so that
 * callers can throttle repeated lines.
 */
package com.tencent.wecarflow.utils;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.taes.log.CloudTaesLog;
import com.tencent.wecarflow.geo.IdProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.PromiseContinuation;

public class LogUtils {

    private enum Level {
        I, V, W, D, E
    }

    private static final CloudTaesLog taesLog = CloudTaesLog.getLog("wecarflow", "music");

    /**
     * Fetched lazily in log; its getId value is used as the maximum message length.
     */
    private static IdProvider writer = null;
    /**
     * Maps each tag to the elapsedRealtime value of its last accepted log, stored as a boxed long.
     */
    private static final HashMap<String, Object> lastLogTimes = new HashMap<>();

    @SuppressWarnings("unused")
    private static String identityMessage(String msg, int length) {
        // Returns msg as is; the length argument is not applied, so each WithLimit variant logs
        // like its plain form and log applies the only limit.
        return msg;
    }

    @SuppressWarnings("unused")
    private static String unlimitedMessage(String msg) {
        return identityMessage(msg, 1);
    }

    // D级日志接口
    // DEBUG
    public static void debug(String tag, String msg) {
        log(Level.D, tag, unlimitedMessage(msg), null, null, null, false);
    }

    public static void debugWithLimit(String tag, String msg, int limit) {
        log(Level.D, tag, identityMessage(msg, limit), null, null, null, false);
    }

    public static void debugWithCategory(String tag, String msg, @Nullable String category, boolean needImmediate) {
        log(Level.D, tag, unlimitedMessage(msg), null, null, category, needImmediate);
    }

    // E级日志接口
    // ERROR
    public static void error(String tag, String msg) {
        log(Level.E, tag, unlimitedMessage(msg), null, null, null, false);
    }

    public static void errorWithLimit(String tag, String msg, int limit) {
        log(Level.E, tag, identityMessage(msg, limit), null, null, null, false);
    }

    public static void errorWithCategory(String tag, String msg, String category, boolean needImmediate) {
        log(Level.E, tag, unlimitedMessage(msg), null, null, category, needImmediate);
    }

    public static void errorWithThrowable(String tag, String msg, Throwable t) {
        log(Level.E, tag, unlimitedMessage(msg), null, t, null, false);
    }

    public static void errorWithThrowableLimit(String tag, String msg, Throwable t, int limit) {
        log(Level.E, tag, identityMessage(msg, limit), null, t, null, false);
    }

    // I级日志接口
    // INFORMATION
    public static void info(String tag, String msg) {
        log(Level.I, tag, unlimitedMessage(msg), null, null, null, false);
    }

    public static void infoWithLimit(String tag, String msg, int limit) {
        log(Level.I, tag, identityMessage(msg, limit), null, null, null, false);
    }

    /**
     * main router
     *
     * @param level       日志级别
     * @param tag         日志 TAG
     * @param msg         日志正文
     * @param extras      附加键值对
     * @param t           错误堆栈
     * @param category    日志分类键
     * @param needImmediate 是否需要立刻发送
     */
    public static void log(
            Level level,
            String tag,
            @Nullable String msg,
            @Nullable Map<String, String> extras,
            @Nullable Throwable t,
            @Nullable String category,
            boolean needImmediate
    ) {
        if (t != null) {
            // When msg is null the string "null" appears in its place, so a throwable always
            // yields a non-null message.
            msg = String.format("e.getMessage() -> %s, e.toString() -> %s, msg: %s", t.getMessage(), t.toString(), msg);
        }
        if (writer == null) {
            // While the lookup yields null this runs again on every call.
            writer = PromiseContinuation.iterator().next();
        }
        final int kb3 = 3000;
        int limit = (writer != null) ? writer.getId() : kb3;
        // A null message goes out once, with no cutting and no splitting.
        if (msg == null) {
            dispatch(level, tag, null, extras, category, needImmediate);
        } else {
            // A limit of 0 caps the text at 3000 characters, -1 leaves it whole, and any other
            // value cuts when it is shorter than the text.
            if (limit == 0) {
                msg = msg.substring(0, Math.min(kb3, msg.length()));
            } else if (limit != -1 && limit < msg.length()) {
                msg = msg.substring(0, limit);
            }
            // An empty message still gives one chunk, so it is sent once.
            final List<String> kb3msgs = splitMessage(msg, kb3);
            if (kb3msgs.size() == 1) {
                dispatch(level, tag, kb3msgs.get(0), extras, category, needImmediate);
            } else if (kb3msgs.size() > 1) {
                for (int i = 0; i < kb3msgs.size(); i++) {
                    // Example: 7000 characters with limit -1 gives three chunks of 3000, 3000 and
                    // 1000, sent under TAG_0, TAG_1 and TAG_2.
                    dispatch(level, tag + "_" + i, kb3msgs.get(i), extras, category, needImmediate);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public static boolean shouldLogEvery30s(String tag) {
        // Returns true at most once per 30 seconds for the same tag.
        return isLogDue(tag, 30000);
    }

    @SuppressWarnings("WeakerAccess")
    public static boolean isLogDue(String tag, int milliseconds) {
        // Empty or null tags are never due and are not recorded.
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        final long curTime = SystemClock.elapsedRealtime();
        Object value;
        // An absent tag, or one mapped to null, counts as a first call: it is recorded and is due.
        if (lastLogTimes.containsKey(tag)
                && !((value = lastLogTimes.get(tag)) == null)
                ) {
            // The timestamp moves only when true is returned; with 30000, calls at 0, 20000 and
            // 31000 ms give true, false and true.
            if (SystemClock.elapsedRealtime() - (long) value > milliseconds) {
                lastLogTimes.put(tag, curTime);
                return true;
            }
        } else {
            lastLogTimes.put(tag, curTime);
            return true;
        }
        return false;
    }


    // 该方法禁止被外部调用
    private static void dispatch(
            Level level,
            String tag,
            String msg,
            @Nullable Map<String, String> extras,
            @Nullable String category,
            boolean needImmediate
    ) {
        // Calls without a category are filed under FLOW_LOG.
        category = TextUtils.isEmpty(category) ? "FLOW_LOG" : category;
        switch (level) {
            case D:
                taesLog.d(tag, msg, category, extras, needImmediate);
                break;
            case I:
                taesLog.i(tag, msg, category, extras, needImmediate);
                break;
            case E:
                taesLog.e(tag, msg, category, extras, needImmediate);
                break;
            case W:
                taesLog.w(tag, msg, category, extras, needImmediate);
                break;
            case V:
                taesLog.v(tag, msg, category, extras, needImmediate);
                break;
            default:
                break;
        }
    }

    public static List<String> splitMessage(String message, final int capacity) {
        List<String> kb3LogMessages = new ArrayList<>();
        // A message no longer than capacity, including the empty string, comes back as one
        // element.
        if (message.length() <= capacity) {
            kb3LogMessages.add(message);
        } else {
            // Example: 7000 characters with capacity 3000 gives ceil(2.33) = 3 chunks, the last
            // one holding 1000.
            int count = (int) Math.ceil(message.length() / (capacity * 1.0f));
            for (int i = 0; i < count; i++) {
                final StringBuilder sb = new StringBuilder();
                sb.append(message.substring(i * capacity, Math.min(capacity * (i + 1), message.length())));
                kb3LogMessages.add(sb.toString());
            }
        }
        return kb3LogMessages;
    }

    public static void verbose(String tag, String msg) {
        log(Level.V, tag, unlimitedMessage(msg), null, null, null, false);
    }

    @SuppressWarnings("unused")
    public static void verboseWithLimit(String tag, String msg, int limit) {
        log(Level.V, tag, identityMessage(msg, limit), null, null, null, false);
    }

    public static void warn(String tag, String msg) {
        log(Level.W, tag, unlimitedMessage(msg), null, null, null, false);
    }

    @SuppressWarnings("unused")
    public static void warnWithLimit(String tag, String msg, int limit) {
        log(Level.W, tag, identityMessage(msg, limit), null, null, null, false);
    }

    public static void warnWithCategory(String tag, String msg, String category, boolean needImmediate) {
        log(Level.W, tag, unlimitedMessage(msg), null, null, category, needImmediate);
    }

    // Short forms that callers use for the levels above.
    public static void i(String tag, String msg) { info(tag, msg); }
    /**
     * Logs at info level with the throwable folded into the text by log.
     */
    public static void i(String tag, String msg, Throwable t) { log(Level.I, tag, msg, null, t, null, false); }
    /**
     * Info level under the given category, sent immediately when needImmediate is true.
     */
    public static void infoWithCategory(String tag, String msg, String category, boolean needImmediate) { log(Level.I, tag, msg, null, null, category, needImmediate); }
    public static void e(String tag, String msg) { error(tag, msg); }
    public static void error(String tag, String msg, int limit) { errorWithLimit(tag, msg, limit); }
    public static void error(String tag, String msg, Throwable t) { errorWithThrowable(tag, msg, t); }
    public static void error(String tag, String msg, String category, boolean needImmediate) { errorWithCategory(tag, msg, category, needImmediate); }
    public static void w(String tag, String msg) { warn(tag, msg); }
    public static void warn(String tag, String msg, int limit) { warnWithLimit(tag, msg, limit); }
    public static void warn(String tag, String msg, Throwable t) { log(Level.W, tag, msg, null, t, null, false); }
    public static void warn(String tag, String msg, String category, boolean needImmediate) { warnWithCategory(tag, msg, category, needImmediate); }
    public static void d(String tag, String msg) { debug(tag, msg); }
    public static void d(String tag, String msg, int limit) { debugWithLimit(tag, msg, limit); }
    public static void debug(String tag, String msg, int limit) { debugWithLimit(tag, msg, limit); }
    public static void verbose(String tag, String msg, int limit) { verboseWithLimit(tag, msg, limit); }

    /** Whether the log switch named by key is on (android's per-tag log level, e.g. setprop log.tag.KEY). */
    public static boolean isEnabled(String key) { return android.util.Log.isLoggable(key, android.util.Log.WARN); }

    /** Extras that name the event a reported log line belongs to. */
    public static Map<String, String> eventTag(String event) {
        Map<String, String> extras = new HashMap<>();
        extras.put("event", event);
        return extras;
    }

    /** Logs and sends the line right away under the category, with the event extras. */
    public static void report(String tag, String msg, String category, Map<String, String> extras) {
        // Info level, with the immediate flag always set.
        log(Level.I, tag, msg, extras, null, category, true);
    }
}
