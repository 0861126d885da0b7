/*
 * Carries a user id, a user-control value and a type for a recommendation request. The longer
 * constructor also takes a page number and a source tag.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RecommendRequestBean extends TaaBaseRequestBean {

    public RecommendRequestBean(String userid, String usercontrol, String type) {
        this.usercontrol = usercontrol;
        this.type = type;
        this.userid = userid;
        init();
    }

    public RecommendRequestBean(String userid, String usercontrol, String type, int page, String source_info) {
        this.usercontrol = usercontrol;
        this.type = type;
        this.userid = userid;
        this.source_info = source_info;
        this.page = page;
        init();
    }

    /**
     * These strings default to empty rather than null, so the three-argument constructor leaves
     * source_info empty and page at 0.
     */
    String type = "";
    String usercontrol = "";
    String source_info = "";

    int page;
}
