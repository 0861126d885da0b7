/*
 * Carries a nickname and a head image URL parsed from JSON, with getters and setters that read and
 * replace each string.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class MusicBindInfoResponseBean extends BaseResponseBean {
    private String nickname;
    /**
     * The JSON key is headimgurl, while nickname keeps its field name as its key.
     */
    @SerializedName("headimgurl")
    private String headImageUrl;

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
