/*
 * An eagerly built singleton holding the last non-null snapshot passed to updateSnapshot;
 * getSnapshotInfo returns null until the first one arrives.
 */
package com.tencent.wormhole.systemInfo;

/**
 * Holds the snapshot of system info the log reports go out with.
 */
public class SystemInfoManager {
    private static final SystemInfoManager INSTANCE = new SystemInfoManager();

    /**
     * volatile, so a snapshot stored on one thread is seen by readers on any other.
     */
    private volatile SystemInfoSnapshot.SnapshotInfo mSnapshot;

    public static SystemInfoManager getInstance() {
        return INSTANCE;
    }

    public SystemInfoSnapshot.SnapshotInfo getSnapshotInfo() {
        return mSnapshot;
    }

    /**
     * Keeps the info as the snapshot; null leaves the snapshot as it is.
     */
    public void updateSnapshot(SystemInfoSnapshot.SnapshotInfo info) {
        if (info != null) {
            mSnapshot = info;
        }
    }
}
