/*
 * Sends a periodic daily-active-usage event that lists which monitor plugins are enabled. It is a
 * singleton Handler on the monitor looper: start sends a first report and schedules message 1, and
 * each message 1 sends another report and reschedules itself after the timer interval. In a
 * non-main process, a report only stores the current time for each registered id in
 * SharedPreferences. The main process reads those times and reports every id seen within the last
 * interval plus five minutes, together with its own registered ids.
 */
package com.tencent.rmonitor.metrics.uv;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.tencent.rmonitor.base.constants.PluginIds;
import com.tencent.rmonitor.base.dispatch.MqttMsgBean;
import com.tencent.rmonitor.base.dispatch.ReportDispatcher;
import com.tencent.rmonitor.base.meta.BaseInfo;
import com.tencent.rmonitor.base.reporter.builder.ReportDataBuilder;
import com.tencent.rmonitor.base.reporter.data.ReportData;
import com.tencent.rmonitor.base.reporter.data.ReportStrategy;
import com.tencent.rmonitor.base.timer.DaoSession2;
import com.tencent.rmonitor.common.logger.Logger;
import com.tencent.rmonitor.common.util.AppInfo;
import com.tencent.rmonitor.common.util.ProcessUtil;
import com.tencent.rmonitor.core.thread.ThreadManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DauReporter extends Handler {
    private static final String TAG = "RMonitor_report_UVEventReport";

    private static DauReporter instance;

    // 插件id
    private final List<Integer> pluginIds = new CopyOnWriteArrayList<>();
    /**
     * Guards start so that only the first call sends the first report and schedules the repeating
     * message.
     */
    private boolean started;

    // 记录缓存
    private SharedPreferences.Editor editor = null;
    private final SharedPreferences preferences;

    private final DaoSession2 timer;

    private DauReporter() {
        // Binding to the monitor looper means handleMessage, and so every periodic report, runs on
        // that thread.
        super(ThreadManager.getMonitorLooper());
        timer = new DaoSession2(1000L * 60 * 60, 1000L * 60 * 60, 2
                * 1000L * 60 * 60);
        preferences = BaseInfo.sharePreference;
        if (null != preferences) {
            editor = preferences.edit();
        }

        started = false;
    }

    /**
     * Creates the single instance lazily, checking again under the class lock so that two racing
     * callers do not both construct one.
     */
    public static DauReporter getInstance() {
        if (instance == null) {
            synchronized (DauReporter.class) {
                if (instance == null) {
                    instance = new DauReporter();
                }
            }
        }
        return instance;
    }

    public void addPluginId(int pluginId) {
        // Duplicates are ignored, so each id is listed once in the report.
        if (!pluginIds.contains(pluginId)) {
            pluginIds.add(pluginId);
        }
    }

    public void removePluginId(int pluginId) {
        if (pluginIds.contains(pluginId)) {
            // The cast selects remove(Object), so removePluginId(155) removes the value 155 rather
            // than the element at index 155.
            pluginIds.remove((Integer) pluginId);
        }
    }

    public void start() {
        if (!started) {
            timer.reset();
            reportDau(true);
            // After this immediate first report, the next report comes one timer interval later
            // through handleMessage.
            sendEmptyMessageDelayed(1, timer.getInterval());
            started = true;
        }
    }

    private void reportDau(boolean firstReport) {
        // 非主进程只记录插件的启用时间，由主进程统一上报
        if (!ProcessUtil.isMainProcess(BaseInfo.app)) {
            long current = System.currentTimeMillis();
            if (null != editor) {
                for (Integer id : pluginIds) {
                    editor.putLong("plugin_id_time_" + id, current);
                }
                editor.commit();
            }
            return;
        }

        try {
            JSONObject obj = new JSONObject();
            obj.put("process_name", AppInfo.getProcessName(BaseInfo.app));

            JSONArray plugins = new JSONArray();
            long now = System.currentTimeMillis();
            // Ids are mapped to feature names, so features_enabled carries names rather than
            // numbers.
            for (Integer id : collectActivePluginIds(now)) {
                plugins.put(ReportDataBuilder.getFeatureName(id));
            }
            obj.put("features_enabled", plugins);
            obj.put("first_report", firstReport);

            JSONObject content = ReportDataBuilder.createBaseJson("metric", "dau");
            content.put("Attributes", obj);
            ReportData data = new ReportData(1, UV_EVENT, content);
            data.getReportStrategy().l(ReportStrategy.UploadStrategy.UPLOAD_ANY);

            // The callback only logs the outcome; a failed report is not retried here, and the
            // next attempt comes with the next scheduled message.
            ReportDispatcher.INSTANCE.report(data, new MqttMsgBean.Callback() {
                @Override
                public void onFinish() {
                }


                @Override
                public void onSuccess(int channelId, int msgId) {
                    Logger.INSTANCE.d(TAG, "reportInternal success!");
                }

                @Override
                public void onFailure(int errorCode, @NotNull String errorMsg, int channelId, int msgId) {
                    Logger.INSTANCE.e(TAG, "reportInternal fail! errorCode = " + errorCode + ", errorMsg = " + errorMsg);
                }
            });
        } catch (JSONException e) {
            Logger.INSTANCE.exception(TAG, e);
        }
    }

    /**
     * Ids found in preferences come first, in PluginIds.ALL order, followed by any local ids not
     * yet present. For example, a time stored 120000 ms before now counts as active when 120000 <
     * interval + 300000. A missing key reads as 0, which puts now far outside the window, so that
     * id is left out.
     */
    private List<Integer> collectActivePluginIds(long now) {
        List<Integer> result = new CopyOnWriteArrayList<>();
        if (null != preferences) {
            for (int id : PluginIds.ALL) {
                // 其他进程在最近一个上报周期（加5分钟）内启用过的插件
                boolean active = now - preferences.getLong("plugin_id_time_" + id, 0)
                        < timer.getInterval() + 1000L * 60 * 5;
                if (active) {
                    result.add(id);
                }
            }
        }

        for (Integer id : pluginIds) {
            if (!result.contains(id)) {
                result.add(id);
            }
        }
        return result;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            reportDau(false);
            // Dropping any other queued message 1 before rescheduling keeps exactly one pending
            // report in the queue.
            removeMessages(1);
            sendEmptyMessageDelayed(1, timer.getInterval());
        }
    }

    /**
     * This event name is passed to ReportData for every dau report.
     */
    private static final String UV_EVENT = "UV_EVENT";


}
