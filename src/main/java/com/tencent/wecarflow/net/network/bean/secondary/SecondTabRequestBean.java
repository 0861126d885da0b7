/*
 * Request for the tabs of a secondary page of the given type. type is protected, so subclasses can
 * read it.
 */
package com.tencent.wecarflow.net.network.bean.secondary;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class SecondTabRequestBean extends TaaBaseRequestBean {

    protected String type;

    public SecondTabRequestBean(String userid, String type) {
        this.type = type;
        this.userid = userid;
        this.init();
    }
}
