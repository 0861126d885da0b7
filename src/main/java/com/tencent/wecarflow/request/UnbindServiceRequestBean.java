/*
 * Builds a request body that names, by the integer unbindid, what the given user is unbinding.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class UnbindServiceRequestBean extends TaaBaseRequestBean {

    public int unbindid;

    public UnbindServiceRequestBean(String userid,int unbindid) {
        this.userid = userid;
        this.unbindid = unbindid;
        init();
    }
}
