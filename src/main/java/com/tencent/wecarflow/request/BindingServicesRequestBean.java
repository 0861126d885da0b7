/*
 * Request body that only sets the inherited userid and then calls init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindingServicesRequestBean extends TaaBaseRequestBean {

    public BindingServicesRequestBean(String userid) {
        this.userid = userid;
        init();
    }

}
