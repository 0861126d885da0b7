/*
 * Carries only the user id, which is set before the inherited init() is called.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MusicVipRequestBean extends TaaBaseRequestBean {

    public MusicVipRequestBean(String userid) {

        this.userid = userid;

        init();
    }
}
