/*
 * Sends the user id and a public module name, calling the inherited init() after both are set.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetHiFiHomePageRequestBean extends TaaBaseRequestBean {

    public String module_name;

    public GetHiFiHomePageRequestBean(String userid, String module_name) {
        this.userid = userid;
        this.module_name = module_name;
        init();
    }

}
