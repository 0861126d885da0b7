/*
 * Binding result carrying an auth code and a URL, both plain strings with getters and setters.
 */
package com.tencent.wecarflow.response;

public class WXBindQQMusicResponseBean extends BaseResponseBean {

    private String authCode;
    private String url;

    public String getAuthCode() {
        return authCode;
    }

    public String getUrl() {
        return url;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
