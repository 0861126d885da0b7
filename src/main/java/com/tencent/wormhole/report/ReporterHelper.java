/*
 * Builds an upload configuration from the snapshot held in UploadConfigHolder, keyed "wormhole",
 * and asks TaesLog to upload the time window since the previous call. With no snapshot or no wecar
 * id it does nothing.
 */
package com.tencent.wormhole.report;

import android.content.Context;

import com.tencent.taeslog.TaesLog;
import com.tencent.taeslog.UploadConfig;
import com.tencent.wormhole.systemInfo.SystemInfoSnapshot;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Uploads the logs written since the last report, with the ids of the current snapshot.
 */
public final class ReporterHelper {
    private static final AtomicLong sLastReportTime = new AtomicLong();

    private ReporterHelper() {
    }

    public static void start(Context context) {
        SystemInfoSnapshot.SnapshotInfo info = UploadConfigHolder.snapshotInfo;
        if (info == null || info.wecarId == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // This step is reached only with a usable snapshot, so a skipped call does not move the
        // window. The AtomicLong starts at 0, so the first window runs from 0 to now.
        long from = sLastReportTime.getAndSet(now);
        UploadConfig config = new UploadConfig(info.wecarId, info.channel, info.deviceId);
        config.setKey("wormhole");
        config.setTime(from, now);
        TaesLog.upload(context, config);
    }
}
