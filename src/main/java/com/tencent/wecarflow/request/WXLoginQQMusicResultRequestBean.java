/*
 * Builds a request body that pairs the user id with an auth code.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class WXLoginQQMusicResultRequestBean extends TaaBaseRequestBean {

    /**
     * It has no annotation, so under Gson it serializes with the camel-case key authCode.
     */
    private String authCode ;

    public WXLoginQQMusicResultRequestBean(String userid, String authCode) {
        this.authCode = authCode;
        this.userid = userid;
        init();
    }

}
