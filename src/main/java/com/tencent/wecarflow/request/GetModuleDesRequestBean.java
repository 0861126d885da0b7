/*
 * Request with user id, tab id and module name; tab id precedes module name in the arguments.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class GetModuleDesRequestBean extends TaaBaseRequestBean {
    public String module_name;
    public int tab_id;

    public GetModuleDesRequestBean(String userid, int tab_id, String module_name) {
        this.userid = userid;
        this.tab_id = tab_id;
        this.module_name = module_name;
        init();
    }
}
