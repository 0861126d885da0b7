/*
 * Plain holder for a login QR code from the account server, with getters and setters only and no
 * checks of its own.
 */
package com.tencent.taes.remote.api.account.bean;

/**
 * A login QR code: codeType 1 means the ticket is the text to encode, otherwise url is an image
 * of the code. liveTime is how long it lasts (seconds), expireTime when it ends.
 */
public class CodeInfo {

    private int codeType;
    private String ticket;
    private String url;
    private int liveTime;
    private long expireTime;
    private int isLoginUser;

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getLiveTime() {
        return liveTime;
    }

    public void setLiveTime(int liveTime) {
        this.liveTime = liveTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public int getIsLoginUser() {
        return isLoginUser;
    }

    public void setIsLoginUser(int isLoginUser) {
        this.isLoginUser = isLoginUser;
    }

    @Override
    public String toString() {
        // Leaves out the ticket, expireTime and isLoginUser, so a log line shows only the code
        // type, image URL and lifetime.
        return "CodeInfo{codeType=" + codeType + ", url=" + url + ", liveTime=" + liveTime + '}';
    }
}
