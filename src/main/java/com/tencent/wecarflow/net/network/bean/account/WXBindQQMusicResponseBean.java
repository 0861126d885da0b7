package com.tencent.wecarflow.net.network.bean.account;

import com.tencent.wecarflow.response.BaseResponseBean;
/**
 * Holds an auth code and a URL beside the base response fields, each with a plain getter and
 * setter and no validation.
 */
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
