/*
 * Collects launch metrics and key/value extras from any thread and reports them in a pass that
 * runs through the shared report manager. Each add queues the item in a copy-on-write list and
 * posts this runnable again. run() checks that reporting is possible and that plugin 157 may still
 * collect. It then sends each queued metric as launch_metric report data and each extra as a
 * launch event, removing each item once it is sent. If either check fails, nothing is removed, so
 * the items wait for the pass that the next add posts.
 */
package com.tencent.rmonitor.launch;

import com.tencent.rmonitor.base.plugin.monitor.PluginController;
import com.tencent.rmonitor.base.report.ReportHelper;
import com.tencent.rmonitor.base.report.ReportManager;
import com.tencent.rmonitor.base.reporter.builder.ReportBuilder;
import com.tencent.rmonitor.base.reporter.data.ReportData;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.common.util.RMonitorUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class LaunchReporter implements Runnable {
    private final CopyOnWriteArrayList<LaunchMetric> launchMetrics = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<Extra> extras = new CopyOnWriteArrayList<>();

    private static LaunchReporter INSTANCE;

    /**
     * Lazily builds one shared reporter with a lock check on the class, so that concurrent first
     * calls get the same object.
     */
    public static LaunchReporter getInstance() {
        if (INSTANCE == null) {
            synchronized (LaunchReporter.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LaunchReporter();
                }
            }
        }
        return INSTANCE;
    }

    protected LaunchReporter() {
    }

    /**
     * Posts this object as a task, so every add asks for a new pass; a pass that finds both lists
     * already drained sends nothing.
     */
    public void register() {
        ReportManager.INSTANCE.post(this);
    }

    protected void reportMetric(LaunchMetric metric) {
        // prepare() runs before toJson(), so the metric is finalized before it is turned into
        // JSON.
        metric.prepare();
        ReportData reportData = new ReportData(1, "launch_metric", metric.toJson());
        ReportManager.INSTANCE.report(reportData, null);
    }

    public void addMetric(LaunchMetric metric) {
        launchMetrics.add(metric);
        register();
    }

    public void addExtra(String key, String value) {
        extras.add(new Extra(key, value));
        register();
    }

    @Override
    public void run() {
        if(!RMonitorUtil.canReport()) {
            Logger.INSTANCE.e("RMonitor_launch_report", "report fail for ", RMonitorUtil.getReportFailReason());
            return;
        }
        if (!PluginController.INSTANCE.canCollect(157)) {
            Logger.INSTANCE.i("RMonitor_launch_report", "launch report reach the limit");
            return;
        }

        // Iterating a copy-on-write list sees a snapshot, so entries added during the loop are not
        // reported in this pass; only reported entries are removed, so those stay for a later pass.
        for (LaunchMetric metric : launchMetrics) {
            reportMetric(metric);
            launchMetrics.remove(metric);
        }

        // Extras follow the same snapshot rule as metrics, and each one carries the shared common
        // parameters.
        for (Extra entry : extras) {
            ReportHelper.reportEvent("launch", "launch_metric", entry.key, ReportBuilder.getCommonParams(), entry.value);
            extras.remove(entry);
        }
    }

    private static class Extra {
        public String key;
        public String value;

        public Extra(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
