/*
 * Starts and stops the looper metric collector as a monitor plugin. start refuses on devices below
 * JellyBean, reporting result code 2, and otherwise runs at most once until stop. When it runs, it
 * pushes the sampling period from PluginController (default 200) into the LooperMetricCollector
 * singleton, starts the collector, and registers plugin id 155 with DauReporter. stop halts the
 * collector and clears the started flag, so a later start can run again.
 */
package com.tencent.rmonitor.metrics.looper;

import com.tencent.rmonitor.base.plugin.monitor.PluginController;
import com.tencent.rmonitor.base.plugin.monitor.RMonitorPlugin;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.common.util.AndroidVersion;
import com.tencent.rmonitor.metrics.uv.DauReporter;

public class LooperMetricMonitor extends RMonitorPlugin {

    private static final String TAG = "RMonitor_looper_Metric";

    private boolean started = false;

    @Override
    public void start() {

        //版本小于JellyBean，不启动这个监控
        if (!AndroidVersion.isAtLeastJellyBean()) {
            String msg = getMonitorName() + " start fail for android sdk version is low than JellyBean.";
            Logger.INSTANCE.i(TAG, msg);
            notifyStartResult(2, msg);
            return;
        }

        // A repeated start returns here without notifying any start result.
        if (started) {
            Logger.INSTANCE.i(TAG, getMonitorName() + " has started before.");
            return;
        }

        Logger.INSTANCE.i(TAG, getMonitorName() + " start");

        // This is set before the collector starts, so isRunning already reports true while the
        // collector is being configured.
        started = true;

        //设置及启动轮询器
        final long samplingPeriod = getSamplingPeriod();
        LooperMetricCollector.getInstance().setSamplingPeriod(samplingPeriod);
        LooperMetricCollector.getInstance().start();

        DauReporter.getInstance().addPluginId(155);

        // 通知插件已成功启动
        notifyStartResult(0, null);
    }

    @Override
    public void stop() {
        if (started) {
            Logger.INSTANCE.i(TAG, getMonitorName() + " stop");
            started = false;

            //停止轮询器
            LooperMetricCollector.getInstance().stop();

            notifyStopResult(0, null);
        } else {
            Logger.INSTANCE.i(TAG, getMonitorName() + " not start yet.");
        }
    }

    /**
     * Uses plugin id 155, the same id that start registers with DauReporter.
     */
    private long getSamplingPeriod() {
        //获取采样时间参数，默认值为200
        return PluginController.INSTANCE.getSamplingPeriod(
                155,
                200);
    }

    @Override
    public boolean isRunning() {
        return started;
    }

    @Override
    public String getMonitorName() {
        return "looper_metric";
    }

}
