/*
 * Collects who sends a log statistics upload and the per-module counts. The class is write-only
 * here, filled through setters, and any field left unset stays null.
 */
package com.qq.tacs.svc.clienteventreportsvc.pojo.wecar;

import com.qq.tacs.svc.clienteventreportsvc.pojo.wecar.log.LogStatisticsInfo;

import java.util.List;

/**
 * A device's log statistics upload: who sends it and the counts.
 */
public class WecarLogStatisticsReq {
    /**
     * The sender's identity fields are independent, and none of them is checked or required by
     * this class.
     */
    private String channel;
    private String wecarId;
    private String userId;
    private String packageName;
    /**
     * Both version values are kept as strings, so a numeric code is stored as its text form.
     */
    private String versionCode;
    private String versionName;
    private String deviceId;
    private String deviceModel;
    /**
     * The setter stores the caller's own list, so later changes to that list show up in this
     * request.
     */
    private List<LogStatisticsInfo> logStatisticsInfoList;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setLogStatisticsInfoList(List<LogStatisticsInfo> logStatisticsInfoList) {
        this.logStatisticsInfoList = logStatisticsInfoList;
    }
}
