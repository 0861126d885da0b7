/*
 * Lazily created singleton that turns a business log line into a flat string map. It hands the map
 * to reportInner() as event biz_log with type TYPE_BIZ_LOG, so the entry is sent or buffered like
 * any other client report.
 */
package com.tencent.taes.remote.impl.bizeventreport;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.tencent.taes.Log;
import com.tencent.taes.util.GsonUtils;

import java.util.HashMap;
import java.util.Map;

public class BizReportClient extends BaseRemoteClient {
    private static final String TAG = "BizReportClient";

    private static class LazyHolder {
        private static final BizReportClient instance = new BizReportClient();
    }

    public synchronized static BizReportClient getInstance() {
        return LazyHolder.instance;
    }


    /**
     * Same as the four-argument form with no extra map, so no "extra" key is written.
     */
    public synchronized void log(@NonNull String tag, @NonNull String content, @NonNull BizLogLevel level) {
        log(tag, content, level, null);
    }

    public synchronized void log(@NonNull String tag, @NonNull String content, @NonNull BizLogLevel level, Map<String, String> extra) {
        Log.d(TAG, "");
        Map<String, String> params = new HashMap<>();
        params.put(BizEventConstants.KEY_BIZ_LOG_LEVEL, String.valueOf(level.value()));
        params.put(BizEventConstants.KEY_BIZ_LOG_TAG, tag);
        params.put(BizEventConstants.KEY_BIZ_LOG_CONTENT, content);
        // Records both wall-clock time and time since boot.
        params.put(BizEventConstants.KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        params.put(BizEventConstants.KEY_ELAPSED, String.valueOf(SystemClock.elapsedRealtime()));
        if (extra != null) {
            // The whole extra map becomes one JSON string value. reportInner() later drops any
            // entry whose value is empty, such as an empty tag or content.
            params.put(BizEventConstants.KEY_BIZ_LOG_EXTRA, GsonUtils.toJson(extra));
        }
        reportInner(params, BizEventConstants.EVENT_CODE_BIZ_LOG, BizEventConstants.TYPE_BIZ_LOG);
    }
}
