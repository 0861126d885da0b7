/*
 * A member-status request that carries only the user id from TaaBaseRequestBean.
 */
package com.tencent.wecarflow.net.network.bean.vip;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

/**
 * 会员状态接口
 */
public class MusicVipRequestBean extends TaaBaseRequestBean {

    public MusicVipRequestBean(String userid) {
        this.userid = userid;
        // userid is assigned before init() runs, so init can see it.
        init();
    }

}
