/*
 * Pairs a static, volatile slot for the newest snapshot with SnapshotInfo. SnapshotInfo holds
 * three public strings and an extras map that is read and written only under its own lock.
 */
package com.tencent.wormhole.systemInfo;

import java.util.HashMap;

/**
 * The device's system info as the log reporter keeps it: the wecar id and extra fields.
 */
public class SystemInfoSnapshot {
    /**
     * The info most lately collected, kept as the snapshot at the end of a report; null until
     * collected.
     */
    public static volatile SnapshotInfo latest;

    public static class SnapshotInfo {
        public String wecarId;
        public String channel;
        public String deviceId;
        /**
         * Final, so the object the synchronized blocks lock on never changes.
         */
        private final HashMap<String, String> extras = new HashMap<>();

        public SnapshotInfo(String wecarId, String channel, String deviceId) {
            this.wecarId = wecarId;
            this.channel = channel;
            this.deviceId = deviceId;
            // The "wecarid" extra is set only here. A later write to the public wecarId field
            // leaves the map's entry as it was.
            if (wecarId != null) {
                extras.put("wecarid", wecarId);
            }
        }

        /**
         * A copy of the extra fields, the wecar id under "wecarid" among them.
         */
        public HashMap<String, String> getExtras() {
            synchronized (extras) {
                return new HashMap<>(extras);
            }
        }

        public void putExtra(String key, String value) {
            synchronized (extras) {
                extras.put(key, value);
            }
        }
    }
}
