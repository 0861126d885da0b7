/*
 * Login state response with nested user and code info objects plus bind and expire int flags.
 */
package com.tencent.wecarflow.network.bean;

import android.text.TextUtils;

public class QQLoginStateResponseBean extends BaseResponseBean {

    UserInfo userInfo;
    CodeInfo codeInfo;
    int isBind;
    int isExpire;

    public String getTicket() {
        if (codeInfo != null) {
            return codeInfo.ticket;
        }
        return "";
    }

    /**
     * Counts as logged in only when user info exists and its head image URL is non-empty; a
     * nickname alone is not enough.
     */
    public boolean isLogined() {
        return (userInfo != null && !TextUtils.isEmpty(userInfo.headImgUrl));
    }

    public boolean isExpire() {
        return isExpire == 1;
    }

    class UserInfo {
        String nickname;
        String userId;
        String headImgUrl;
    }

    class CodeInfo {
        String ticket;
        String url;
        long expireTime;
    }


}
