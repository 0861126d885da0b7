/*
 * Recommendation request that carries user control, type, page and source info; each string field
 * defaults to "".
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class RecommendRequestBean extends TaaBaseRequestBean {

    String type = "";
    String usercontrol = "";
    String source_info = "";
    int page;

    public RecommendRequestBean(String userId, String userControl, String type, int page, String source_info) {
        this.usercontrol = userControl;
        this.type = type;
        this.userid = userId;
        this.source_info = source_info;
        this.page = page;
        init();
    }

    /**
     * Leaves page at 0 and source_info at "".
     */
    public RecommendRequestBean(String userId, String userControl, String type) {
        this.usercontrol = userControl;
        this.type = type;
        this.userid = userId;
        init();
    }
}
