// Stand-in for the RMonitor performance-monitor SDK's common report parameters (com.tencent.rmonitor). There is no report
// service here, so the common parameters are empty.
package com.tencent.rmonitor.base.reporter.builder;

import org.json.JSONObject;

public class ReportBuilder {
    public static JSONObject getCommonParams() {
        return new JSONObject();
    }
}
