/*
 * Sends the user id and a recharge entrance string, calling inherited init() after both.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetRechargeH5UrlRequestBean extends TaaBaseRequestBean {
    private String recharge_entrance;

    public GetRechargeH5UrlRequestBean(String userid, String recharge_entrance) {
        this.userid = userid;
        this.recharge_entrance = recharge_entrance;
        init();
    }
}
