/*
 * Pairs a user id with an addressee string, both set before init(). The addressee has no getter
 * here.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MailSendRequestBean extends TaaBaseRequestBean {

    private String addressee;

    public MailSendRequestBean(String userid, String addressee) {
        this.userid = userid;
        this.addressee = addressee;

        init();
    }
}
