/*
 * Request bean for a recommendation list; user id, type, page and offset are all set before init()
 * runs, and the constructor always overwrites page's initial 0.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class FindRecommendRequestBean extends TaaBaseRequestBean {
    String type;
    int offset;
    int page = 0;
    public FindRecommendRequestBean(String userid, String type, int page, int offset){
        this.userid = userid;
        this.type = type;
        this.offset = offset;
        this.page = page;
        init();
    }
}
