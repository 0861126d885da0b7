/*
 * Write-only request carrying a key duration and the app it is for; the duration reads 0 and the
 * app null until they are set.
 */
package com.qq.tacs.svc.tcloudpassinfosvc.pojo;

/**
 * Asks the storage key service for temporary upload keys of the given duration (seconds).
 */
public class CosInfoReq {
    private int duration;
    private AppInfo appInfo;

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }
}
