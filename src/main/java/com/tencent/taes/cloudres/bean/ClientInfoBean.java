/*
 * Write-only identity of the requesting client: there are no getters, so whatever serialises the
 * object is the only reader, and any field left unset stays null.
 */
package com.tencent.taes.cloudres.bean;

/** Who asks: sent with every cloud resource request. */
public class ClientInfoBean {
    private String channel;
    private String deviceId;
    private String pkgName;
    private String pkgVer;
    private String userId;
    private String wecarId;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setPkgVer(String pkgVer) {
        this.pkgVer = pkgVer;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }
}
