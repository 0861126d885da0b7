/*
 * Sets only the inherited user id and then calls init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 获取QQ音乐openId Token等信息请求
 */
public class GetQQMusicOpenIdInfoRequest extends TaaBaseRequestBean {

    public GetQQMusicOpenIdInfoRequest(String userid) {
        this.userid = userid;
        init();
    }
}
