/*
 * A single static slot that ReporterHelper.start reads; volatile makes a write from one thread
 * visible to a later read on another.
 */
package com.tencent.wormhole.report;

import com.tencent.wormhole.systemInfo.SystemInfoSnapshot;

/**
 * The system info the current log report goes out with.
 */
public final class UploadConfigHolder {
    public static volatile SystemInfoSnapshot.SnapshotInfo snapshotInfo;

    private UploadConfigHolder() {
    }
}
