/*
 * A plain holder for the sending app's name, version, wecarId and channelId, filled through
 * package-private setters; only appName has a getter here.
 */
package com.tencent.taeslog;

/**
 * The app a log upload comes from, as the cos key service wants it.
 */
class AppInfo {
    private String appName;
    private String version;
    private String wecarId;
    private String channelId;

    String getAppName() {
        return appName;
    }

    void setAppName(String appName) {
        this.appName = appName;
    }

    void setVersion(String version) {
        this.version = version;
    }

    void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }

    void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
