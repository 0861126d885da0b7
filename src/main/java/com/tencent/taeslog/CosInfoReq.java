/*
 * Request holder pairing the asked key lifetime with the sender's AppInfo; package code only
 * writes to it.
 */
package com.tencent.taeslog;

/**
 * Asks the cos key service for temporary upload keys of the given duration (seconds).
 */
class CosInfoReq {
    private int duration;
    private AppInfo appInfo;

    void setDuration(int duration) {
        this.duration = duration;
    }

    void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
