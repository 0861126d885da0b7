/*
 * Mutable holder for a phone-authorization code: a URL, a login user, a scene id and two long time
 * values. Each field has a plain getter and setter with no checks, so any String field may be null
 * and any long may be 0 until it is set. toString renders url, liveTime, expireTime and loginUser
 * for logging.
 */
package com.tencent.taes.remote.api.account.bean;

public class PhoneAuthCodeInfo {
    private long expireTime;
    private long liveTime;
    private String loginUser;
    private String sceneId;
    private String url;

    public long getExpireTime() {
        return this.expireTime;
    }

    public long getLiveTime() {
        return this.liveTime;
    }

    public String getLoginUser() {
        return this.loginUser;
    }

    public String getSceneId() {
        return this.sceneId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setLiveTime(long liveTime) {
        this.liveTime = liveTime;
    }

    public void setLoginUser(String loginUser) {
        this.loginUser = loginUser;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "PhoneAuthCodeInfo{url=" + this.url + ", liveTime=" + this.liveTime + ", expireTime=" + this.expireTime + ", loginUser=" + this.loginUser + '}';
    }
}
