/*
 * Request for the user's music VIP status, carrying only the user id before init() runs.
 */
package com.tencent.wecarflow.network.bean.vip;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 音乐vip请求bean
 *
 */

public class MusicVipRequestBean extends TaaBaseRequestBean {

    public MusicVipRequestBean(String uid) {
        this.userid = uid;
        init();
    }

}
