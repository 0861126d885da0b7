/*
 * Builds a login-result request that pairs a user id with an auth code. Both are assigned before
 * init(), and authCode is private with no getter.
 */
package com.tencent.wecarflow.net.network.bean.account;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class WXLoginQQMusicResultRequestBean extends TaaBaseRequestBean {

    private String authCode;

    public WXLoginQQMusicResultRequestBean(String userId, String authCode) {
        this.authCode = authCode;
        this.userid = userId;
        init();
    }
}
