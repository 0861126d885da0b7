/*
 * Request for the WeChat-login QQ Music result, carrying the user id and an auth code.
 */
package com.tencent.wecarflow.network.bean.account;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 微信登录QQ音乐结果请求bean
 *
 */
public class WXLoginQQMusicResultRequestBean extends TaaBaseRequestBean {

    private String authCode;


    public WXLoginQQMusicResultRequestBean(String userId, String authCode) {
        // Both fields are assigned before init(), so init() sees them.
        this.authCode = authCode;
        userid = userId;
        init();

    }


}
