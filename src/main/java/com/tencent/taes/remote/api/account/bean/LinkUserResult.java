/*
 * Linked-user profile returned by vUserNotifyLogin: Gson fills four fields from JSON, including
 * the key headImge, which is spelled the same as its field.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 关联账号的用户信息
 */
@Keep
public class LinkUserResult extends BaseModel {
    /**
     * The class declares no getters; toString is the one place here that reads these fields.
     */
    @SerializedName("userId")
    private String userId;// --用户ID

    @SerializedName("nickName")
    private String nickName;// --用户昵称

    @SerializedName("headImge")
    private String headImge;// --头像url

    @SerializedName("isTokenExpired")
    private int isTokenExpired;// --0：未过期，1：Token过期

    /**
     * Also appends the inherited errorCode, bizCode and info.
     */
    @Override
    public String toString() {
        return "Data{" +
                ", userId='" + userId + '\'' +
                ", nickName=" + nickName + '\'' +
                ", headImge='" + headImge + '\'' +
                ", isTokenExpired=" + isTokenExpired + '\'' +
                ", errorCode=" + errorCode + '\'' +
                ", bizCode=" + bizCode + '\'' +
                ", info='" + info + '\'' +
                '}';
    }
}
