/*
 * Turns an event into one info-level line under the tag StatsReporter: the id, a space, then the
 * parameter map's text.
 */
package com.tencent.wormhole.stats;

import com.tencent.taeslog.TaesLog;

import java.util.Collections;
import java.util.Map;

/**
 * Records a statistics event (its id and parameters) in the "wormhole.stats" log, which
 * ReporterHelper uploads with the other logs.
 */
public final class StatsReporter {
    private static final String TAG = "StatsReporter";

    private StatsReporter() {
    }

    public static void report(String eventId) {
        report(eventId, Collections.<String, String>emptyMap());
    }

    public static void report(String eventId, Map<String, String> params) {
        // A null or empty id is dropped with no log line. A null map is written as "{}", the same
        // text the one-argument overload's empty map gives.
        if (eventId == null || eventId.isEmpty()) {
            return;
        }
        TaesLog.getLog("wormhole", "stats").i(TAG, eventId + " " + (params == null ? "{}" : params));
    }
}
