/*
 * Holds the account details returned by an open-id lookup: avatar URL, login type, nickname,
 * access token, open app id and open id, each mapped by Gson from its own lower-case key.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class GetQQMusicOpenIdInfoResponse extends BaseResponseBean {
    @SerializedName("headimgurl")
    private String headImgUrl;
    /**
     * loginType and qqmusicOpenAppid are primitives, so they read as 0 when their keys are absent.
     */
    @SerializedName("login_type")
    private int loginType;
    @SerializedName("nickname")
    private String nickName;
    @SerializedName("qqmusic_access_token")
    private String qqmusicAccessToken;
    /**
     * The app id is an int while the open id is a String, so the reply must carry a numeric value
     * under qqmusic_open_appid or Gson parsing fails.
     */
    @SerializedName("qqmusic_open_appid")
    private int qqmusicOpenAppid;
    @SerializedName("qqmusic_open_id")
    private String qqmusicOpenId;

    public String getHeadImgUrl() {
        return this.headImgUrl;
    }

    public int getLoginType() {
        return this.loginType;
    }

    public String getNickName() {
        return this.nickName;
    }

    public String getQqmusicAccessToken() {
        return this.qqmusicAccessToken;
    }

    public int getQqmusicOpenAppid() {
        return this.qqmusicOpenAppid;
    }

    public String getQqmusicOpenId() {
        return this.qqmusicOpenId;
    }

    /**
     * The setter is spelled setHeadImgurl, but it writes headImgUrl, the same field that
     * getHeadImgUrl reads.
     */
    public void setHeadImgurl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setQqmusicAccessToken(String qqmusicAccessToken) {
        this.qqmusicAccessToken = qqmusicAccessToken;
    }

    public void setQqmusicOpenAppid(int qqmusicOpenAppid) {
        this.qqmusicOpenAppid = qqmusicOpenAppid;
    }

    public void setQqmusicOpenId(String qqmusicOpenId) {
        this.qqmusicOpenId = qqmusicOpenId;
    }
}
