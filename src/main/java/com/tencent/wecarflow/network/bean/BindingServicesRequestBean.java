/*
 * Request bean holding only a user id, which the constructor sets before it calls init().
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindingServicesRequestBean extends TaaBaseRequestBean {
    public BindingServicesRequestBean(String userid) {
        this.userid = userid;
        init();
    }
}
