/*
 * Carries the identifiers, time window, extra paths and listener for one log upload. UploadLogUtil
 * reads them to name the archive, choose which files to zip, and report results. The three
 * constructor values are fixed; the other fields are set through setters before upload is called.
 */
package com.tencent.taeslog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 上报日志功能配置信息
 */

public class UploadConfig {
    private String wecarId;
    private String userId;
    private String deviceId;
    private String channel;
    private String taskId;
    private long startTime;
    private long endTime;
    private String key;
    private List<String> paths;
    private UploadListener listener;
    private String pkgName;
    private String appVer;
    /**
     * Used unless setAppName replaces it.
     */
    private String appName = "TaesLog";
    private SimpleDateFormat format;

    public UploadConfig(String wecarId, String channel, String deviceId) {
        this.wecarId = wecarId;
        this.channel = channel;
        this.deviceId = deviceId;
        paths = new ArrayList<>();
        // Produces 14-digit local-time strings from the start and end times, and these strings go
        // into the remote file name.
        format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // startTime keeps its default of 0, so without setTime the window covers every timestamp.
        endTime = Long.MAX_VALUE;
    }

    /**
     * 添加其他文件路径
     *
     * @param path 文件路径
     */
    public void addOtherPath(String path) {
        // Each added path is zipped under "log/Other/" next to the main log directory.
        paths.add(path);
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndTimeStr() {
        // DateFormat.format(Object) accepts a Number as epoch milliseconds, so the long is boxed
        // and formatted directly.
        return format.format(endTime);
    }

    public String getKey() {
        return key;
    }

    public UploadListener getListener() {
        return listener;
    }

    public List<String> getPaths() {
        // Returns the live list; adding to it outside addOtherPath also changes what is zipped.
        return paths;
    }

    public String getPkgName() {
        return pkgName;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartTimeStr() {
        return format.format(startTime);
    }

    public String getTaskId() {
        return taskId;
    }

    public String getUserId() {
        return userId;
    }

    public String getWecarId() {
        return wecarId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTime(long startTime, long endTime) {
        // Both values are epoch milliseconds, as the formatting above treats them; there is no
        // check that start is not after end.
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // This text is what upload writes to the log at its start.
        return "UploadConfig{" +
                "taskId='" + taskId + '\'' +
                ", key='" + key + '\'' +
                ", wecarId='" + wecarId + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", channel='" + channel + '\'' +
                ", appName='" + appName + '\'' +
                ", paths=" + paths +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", pkgName='" + pkgName + '\'' +
                ", appVer='" + appVer + '\'' +
                '}';
    }
}
