/*
 * Request for a WeChat-login QQ Music QR code, carrying only the user id, which is set before
 * init() runs.
 */
package com.tencent.wecarflow.network.bean.account;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 微信登录QQ音乐QRCode请求bean
 *
 */
public class WXLoginQQMusicQRCodeRequestBean extends TaaBaseRequestBean {

    public WXLoginQQMusicQRCodeRequestBean(String userId) {
        userid = userId;
        init();

    }
}
