/*
 * Gson-mapped login snapshot: whether the user is logged in or expired, plus profile, token and id
 * strings.
 */
package com.tencent.wecarflow.atomicability;

import com.google.gson.annotations.SerializedName;

public class LoginState {

    @SerializedName("isLogin")
    public boolean isLogin;
    @SerializedName("isExpired")
    public boolean isExpired;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("avatarUrl")
    public String avatarUrl;
    @SerializedName("accessToken")
    public String accessToken;
    @SerializedName("weCarId")
    public String weCarId;

    @Override
    public String toString() {
        // Leaves out accessToken and weCarId. The labels use an m prefix, so log text differs from
        // the JSON keys, and null strings print as 'null' inside the quotes.
        return "LoginState{" +
                "mIsLogin=" + isLogin +
                ", mIsExpired=" + isExpired +
                ", mNickName='" + nickName + '\'' +
                ", mAvatarUrl='" + avatarUrl + '\'' +
                '}';
    }
}
