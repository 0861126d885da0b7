/*
 * Requests one named module of the music featured page for a user. User id and module name are
 * set, then init() runs.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MusicFeaturedPageModuleRequest extends TaaBaseRequestBean {


    String module_name;

    public MusicFeaturedPageModuleRequest(String userid,String module_name){
        this.userid = userid;
        this.module_name = module_name;

        init();
    }

}
