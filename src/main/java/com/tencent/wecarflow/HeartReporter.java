/*
 * Sends a heartbeat event on a repeating timer that runs on the event report thread. scheduleHeart
 * posts message 1 after a delay read from the music config; when it arrives, the handler reports
 * the heartbeat and schedules the next one, so one call starts an endless chain. Each extra call
 * adds another pending message and so another chain.
 */
package com.tencent.wecarflow;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.report.EventProxy;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.LinkedHashMap;

public class HeartReporter {

    private static final HandlerThread thread = EventProxy.getReportThread();

    /**
     * Built at class load from the report thread's looper; getLooper returns null unless that
     * thread has been started, so it must be running before this class is first used.
     */
    private static final HeartHandler handler = new HeartHandler(thread.getLooper());

    private static class HeartHandler extends Handler {

        HeartHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                heartTick();
                scheduleHeart();
            }
        }
    }

    static void heartTick() {
        reportHeart();
    }

    //定时上报心跳
    private static void reportHeart() {
        LogUtils.info("HeartHelper", " heartReport: " + Thread.currentThread().getName());
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String marketId = EventProxy.getChannelId();
        map.put("market_id", marketId);
        String versionName = CommonParams.getApkVersionName();
        map.put("app_version", versionName);
        // Milliseconds since the epoch, sent as text.
        map.put("ftimestamp", "" + System.currentTimeMillis());
        map.put("element_id", "heart_report");
        EventProxy.dispatchEvent("heart_report", map);
    }

    public static void scheduleHeart() {
        // The interval is read anew for every beat, so a config change takes effect from the next
        // one; the value is taken as milliseconds.
        long heartReportTime = MusicConfigManager.getInstance().getMusicStatusConfigBean().getHeartReportTime();
        handler.sendEmptyMessageDelayed(1, heartReportTime);
    }
}
