/*
 * Holds the reply to a QQ login-state query: an expiry flag, a bind flag, optional code info
 * carrying a url, ticket and expiry time, and optional user info. Callers can read the raw ints
 * through getIsExpire and getIsBind, or the derived booleans isExpire and isLogined. getTicket
 * reaches into codeInfo so callers need no null check on it.
 */
package com.tencent.wecarflow.response;

import android.text.TextUtils;

/**
 * @Description 获取qq登录状态
 */
public class QQLoginStateResponseBean extends BaseResponseBean {

    int isExpire; // 是否过期 1:过期; 0:未过期

    CodeInfo codeInfo;

    UserInfo userInfo;

    int isBind;

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public int getIsBind() {
        return isBind;
    }

    public int getIsExpire() {
        return isExpire;
    }

    /**
     * Returns "" when codeInfo is null, but can still return null when codeInfo exists and has no
     * ticket.
     */
    public String getTicket() {
        return codeInfo != null ? codeInfo.getTicket() : "";
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Only the value 1 counts as expired; 0 and any other number give false.
     */
    public boolean isExpire() {
        return isExpire == 1;
    }

    /**
     * Login is judged by a non-empty head image URL, not by userId: a user with an id but a null
     * or "" headImgUrl gives false.
     */
    public boolean isLogined() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.headImgUrl);
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public void setIsExpire(int isExpire) {
        this.isExpire = isExpire;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Package-private, like UserInfo, so code outside this package cannot name the types returned
     * by getCodeInfo and getUserInfo.
     */
    static class CodeInfo {
        String url;
        String ticket;
        long expireTime;

        public long getExpireTime() {
            return expireTime;
        }

        public String getTicket() {
            return ticket;
        }

        public String getUrl() {
            return url;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public void setTicket(String ticket) {
            this.ticket = ticket;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    static class UserInfo {
        String userId;
        String headImgUrl;
        String nickname;

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserId() {
            return userId;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }
    }
}
