// Stand-in for the RMonitor performance-monitor SDK's report manager (com.tencent.rmonitor). Posted report jobs run on the SDK
// worker thread; report() sends nothing (there is no report service here).
package com.tencent.rmonitor.base.report;

import com.tencent.rmonitor.base.dispatch.MqttMsgBean;
import com.tencent.rmonitor.base.reporter.data.ReportData;
import com.tencent.rmonitor.base.worker.WorkerThread;

public class ReportManager {
    public static final ReportManager INSTANCE = new ReportManager();

    public void post(Runnable job) {
        WorkerThread.Companion.post(job);
    }

    public void report(ReportData data, MqttMsgBean.Callback callback) {
    }
}
