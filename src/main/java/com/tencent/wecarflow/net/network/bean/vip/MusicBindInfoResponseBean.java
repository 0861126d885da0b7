/*
 * Holds the avatar URL and nickname from a bind-info reply on top of BaseResponseBean; Gson fills
 * the avatar field from the "headimgurl" key, and the nickname from a key with the same name.
 */
package com.tencent.wecarflow.net.network.bean.vip;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
/**
 * 绑定信息
 */
public class MusicBindInfoResponseBean extends BaseResponseBean {

    /**
     * 头像路径
     */
    @SerializedName("headimgurl")
    private String headImageUrl;
    /**
     * 昵称
     */
    private String nickname;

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
