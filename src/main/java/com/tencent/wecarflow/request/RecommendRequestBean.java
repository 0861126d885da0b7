/*
 * Holds a recommendation query of user id, usercontrol and type, optionally with page and source
 * info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RecommendRequestBean extends TaaBaseRequestBean {
    String type = "";
    String usercontrol = "";
    String source_info = "";
    int page;
    public RecommendRequestBean(String userid,String usercontrol,String type,int page,String source_info) {
        this.usercontrol = usercontrol;
        this.type = type;
        this.userid = userid;
        this.source_info = source_info;
        this.page = page;
        init();
    }

    /**
     * Leaves page at 0 and source_info at its "" default.
     */
    public RecommendRequestBean(String userid,String usercontrol,String type) {
        this.usercontrol = usercontrol;
        this.type = type;
        this.userid = userid;
        init();
    }


}
