// Stand-in for the RMonitor performance-monitor SDK's report record (com.tencent.rmonitor). Type, event name and JSON body.
package com.tencent.rmonitor.base.reporter.data;

import org.json.JSONObject;

public class ReportData {
    private final int reportType;
    private final String eventName;
    private final JSONObject params;
    private final ReportStrategy reportStrategy = new ReportStrategy();

    public ReportData(int reportType, String eventName, JSONObject params) {
        this.reportType = reportType;
        this.eventName = eventName;
        this.params = params;
    }

    public ReportStrategy getReportStrategy() {
        return reportStrategy;
    }
}
