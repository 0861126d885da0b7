/*
 * Identifies the uploading app through four string fields, all null until set. Only the app name
 * can be read back; the other three are write-only here.
 */
package com.qq.tacs.svc.tcloudpassinfosvc.pojo;

/**
 * The app an upload comes from, as the storage key service wants it.
 */
public class AppInfo {
    private String appName;
    private String version;
    private String wecarId;
    private String channelId;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
