/*
 * Contract for logging counters per module and per module-function pair. open and close switch the
 * counting on and off with a report interval. initUpload supplies the sender's identity, and
 * startUpload and stopUpload control the periodic upload of the counts. Thresholds can be set for
 * a whole module or for one function in it, and the setters at the end change the identity sent
 * with the uploads.
 */
package com.tencent.taeslog;

/**
 * Counting of the lines and bytes each module and function logs, with thresholds, periodic
 * reports and upload of the counts.
 */
public interface Statistics {
    void open(long interval);

    void close();

    void addStatisticsInfo(String module, String function, String tag, String message);

    void startUpload(long uploadPeriod);

    void stopUpload();

    void initUpload(String wecarId, String channelId, String appName, String version);

    void setTest(boolean test);

    void setLinesThreshold(String module, long lines);

    void setBytesThreshold(String module, long bytes);

    void setLinesThreshold(String module, String function, long lines);

    void setBytesThreshold(String module, String function, long bytes);

    void setUserId(String userId);

    void setDeviceId(String deviceId);

    void setChannel(String channel);

    void setWecarId(String wecarId);
}
