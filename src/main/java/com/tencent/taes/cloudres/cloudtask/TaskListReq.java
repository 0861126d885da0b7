/*
 * Holds the parameters sent with a task-pull request: vehicle, user, device, app and version
 * identifiers, the client time, a GPS position and a sequence id. It is a plain carrier with no
 * logic of its own. Each string getter turns a null field into "", so callers can build the
 * request without null checks. protocolVer is a public field that starts at "2.0.0", and it has no
 * getter or setter.
 */
package com.tencent.taes.cloudres.cloudtask;

/**
 * 功能:公共拉取任务参数
 */
public class TaskListReq {
    //协议版本
    public String protocolVer = "2.0.0";
    //车机wecar号
    private String wecarId;
    //用户id，微信小程序端qqMini车机tbox
    private String userId;
    //应用上报标识
    private String appName;
    //安卓版本
    private String osVer;
    //设备唯一标识号
    private String deviceId;
    //型号
    private String modelName;
    //安卓sdk
    private String platform;
    // 地图appversion（高德和腾讯共有），非地图使用方，默认填0
    private String bizVer;
    //盘古版本
    private String panguVer;
    //TAA版本
    private String taaVer;
    // 腾讯地图的版本号，其他使用方不用关注
    private String txMapVer;
    //业务方填路由对应的客户端业务方标识
    private String channel;
    //joyos的版本
    private String vinVer;
    //当前客户端的application packageName
    private String pkgName;
    // 功能模块 app 的版本，默认填0
    private String pkgVer;
    // 当前手机时间(单位：毫秒)
    private long currTime;
    // GPS
    private double longitude;
    // GPS
    private double latitude;
    //请求序列号
    private String seqId;

    //在对象为空时默认返回空字符串
    public String getAppName() {
        return appName == null ? "" : appName;
    }

    public String getBizVer() {
        return bizVer == null ? "" : bizVer;
    }

    public String getChannel() {
        return channel == null ? "" : channel;
    }

    public long getCurrTime() {
        // Nothing in this class fills in the time, so it stays 0 until setCurrTime is called.
        return currTime;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public double getLatitude() {
        // Unset coordinates read as 0.0, the same as a real fix at latitude 0, longitude 0. Only
        // the caller knows whether a position was supplied.
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getModelName() {
        return modelName == null ? "" : modelName;
    }

    public String getOsVer() {
        return osVer == null ? "" : osVer;
    }

    public String getPanguVer() {
        return panguVer == null ? "" : panguVer;
    }

    public String getPkgName() {
        return pkgName == null ? "" : pkgName;
    }

    public String getPkgVer() {
        return pkgVer == null ? "" : pkgVer;
    }

    public String getPlatform() {
        return platform == null ? "" : platform;
    }

    /**
     * The class does not generate a sequence id. An unset one is returned as "", so any uniqueness
     * per request depends on the caller setting it.
     */
    public String getSeqId() {
        return seqId == null ? "" : seqId;
    }

    public String getTaaVer() {
        return taaVer == null ? "" : taaVer;
    }

    public String getTxMapVer() {
        return txMapVer == null ? "" : txMapVer;
    }

    public String getUserId() {
        return userId == null ? "" : userId;
    }

    public String getVinVer() {
        return vinVer == null ? "" : vinVer;
    }

    /**
     * wecarId and userId are kept in separate fields and not derived from each other. Each must be
     * set on its own.
     */
    public String getWecarId() {
        return wecarId == null ? "" : wecarId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBizVer(String bizVer) {
        this.bizVer = bizVer;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * The value is stored exactly as given, with no unit check; the field comment expects
     * milliseconds.
     */
    public void setCurrTime(long currTime) {
        this.currTime = currTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setOsVer(String osVer) {
        this.osVer = osVer;
    }

    public void setPanguVer(String panguVer) {
        this.panguVer = panguVer;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPkgVer(String pkgVer) {
        this.pkgVer = pkgVer;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public void setTaaVer(String taaVer) {
        this.taaVer = taaVer;
    }

    public void setTxMapVer(String txMapVer) {
        this.txMapVer = txMapVer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVinVer(String vinVer) {
        this.vinVer = vinVer;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }
}
