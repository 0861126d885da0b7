/*
 * Login-state response whose expiry flag, user info and code info are turned into boolean and
 * ticket accessors.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
import android.text.TextUtils;

public class QQLoginStateResponseBean extends BaseResponseBean {

    int isExpire;
    UserInfo userInfo;
    CodeInfo codeInfo;
    int isBind;

    /**
     * Returns "" only when codeInfo is absent; a codeInfo with no ticket yields null.
     */
    public String getTicket() {
        if (codeInfo != null) {
            return codeInfo.ticket;
        }
        return "";
    }

    /**
     * True only when the flag is exactly 1; 0, any other number, or an unset int read as not
     * expired.
     */
    public boolean isExpire() {
        if (isExpire == 1) {
            return true;
        }
        return false;
    }

    /**
     * Login is judged from a non-empty avatar URL alone, so a user with a nickname but no avatar
     * counts as not logged in.
     */
    public boolean isLogined() {
        return userInfo != null
                && !TextUtils.isEmpty(userInfo.headImgUrl);
    }

    class UserInfo {
        String nickname;
        String headImgUrl;
        String userId;
    }

    class CodeInfo {
        String ticket;
        String url;
        long expireTime;
    }
}
