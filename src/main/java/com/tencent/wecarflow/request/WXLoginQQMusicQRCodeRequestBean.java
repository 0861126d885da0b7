/*
 * Builds a request body that carries only the user id, with init() called after it is set.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class WXLoginQQMusicQRCodeRequestBean extends TaaBaseRequestBean {

    public WXLoginQQMusicQRCodeRequestBean(String userid) {
        this.userid = userid;
        init();
    }

}
