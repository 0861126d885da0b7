/*
 * Deletes expired files under the app's data/mllc folder on a repeating low-priority timer.
 * startClearing schedules one delayed run, and each run reschedules itself only while the music
 * status config still enables cleanup, reading the delay from that config each time.
 */
package com.tencent.wecarflow;

import android.content.Context;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.taes.util.ThreadPool;
import com.tencent.taes.util.log.FileUtils;

public class MllcCleaner {


    private static void clearExpiredMllc(Context context) {

        try {
            FileUtils.clearExpiredTimeFile(context.getFilesDir().getCanonicalPath() + "/data/mllc/", 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Keep rescheduling while cleanup stays enabled.
            if (MusicConfigManager.getInstance().getMusicStatusConfigBean().isClearMllcEnable()) {
                scheduleClearTask(context);
            }
        }

    }

    /**
     * Schedules the first run without checking the enable flag; the flag is only read after each
     * run has finished.
     */
    public static void startClearing(Context context) {
        scheduleClearTask(context);
    }


    private static void scheduleClearTask(Context context) {
        int interval = MusicConfigManager.getInstance().getMusicStatusConfigBean().getClearMllcInterval();
        ThreadPool.runLowTaskDelay(() -> {
            clearExpiredMllc(context);
        }, interval);
    }

}
