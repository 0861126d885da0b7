/*
 * Builds a login QR code request that carries only the user id, which is set before the base
 * init() call.
 */
package com.tencent.wecarflow.net.network.bean.account;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class WXLoginQQMusicQRCodeRequestBean extends TaaBaseRequestBean {
    public WXLoginQQMusicQRCodeRequestBean(String userId) {
        this.userid = userId;
        init();
    }
}
