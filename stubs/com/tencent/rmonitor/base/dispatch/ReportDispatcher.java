// Stand-in for the RMonitor performance-monitor SDK's report dispatcher (com.tencent.rmonitor). There is no report service
// here: nothing is sent, and the callback is told so.
package com.tencent.rmonitor.base.dispatch;

import com.tencent.rmonitor.base.reporter.data.ReportData;

public class ReportDispatcher {
    public static final ReportDispatcher INSTANCE = new ReportDispatcher();
    public static final int ERROR_NO_SERVICE = -1;

    public void report(ReportData data, MqttMsgBean.Callback callback) {
        if (callback != null) {
            callback.onFailure(ERROR_NO_SERVICE, "no report service", 0, 0);
            callback.onFinish();
        }
    }
}
