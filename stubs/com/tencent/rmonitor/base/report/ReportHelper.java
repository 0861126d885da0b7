// Stand-in for the RMonitor performance-monitor SDK's event report helper (com.tencent.rmonitor). Nothing is sent.
package com.tencent.rmonitor.base.report;

import org.json.JSONObject;

public class ReportHelper {
    public static void reportEvent(String category, String event, String key, JSONObject commonParams, String value) {
    }
}
