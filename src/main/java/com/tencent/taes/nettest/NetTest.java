/*
 * Carries one network test task: the URLs to probe, a task id, and the identity of the asking car,
 * user, device and app, as plain getters and setters.
 */
package com.tencent.taes.nettest;

import java.util.List;

/** A network test task from the cloud: the URLs to probe and who asks. */
public class NetTest {
    /**
     * The addresses to probe, in order; the debug screen passes its fixed URLS list here.
     */
    private List<String> urlList;
    /**
     * The debug screen fills this with "debug_" followed by the current time in milliseconds.
     */
    private String taskId;
    private String wecarId;
    private String userId;
    private String channel;
    private String deviceId;
    /**
     * The debug screen sets only the URL list, task id, vin and package name; the other identity
     * fields stay null there.
     */
    private String vin;
    private String appVer;
    private String packageName;

    public List<String> getUrlList() {
        return urlList;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getWecarId() {
        return wecarId;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
