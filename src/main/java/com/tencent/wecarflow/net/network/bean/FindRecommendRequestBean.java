/*
 * Request body asking for a page of recommendations of one type, with page and offset set before
 * init() runs.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class FindRecommendRequestBean extends TaaBaseRequestBean {

    String type;

    public FindRecommendRequestBean(String userid, String type, int page, int offset) {
        this.userid = userid;
        this.type = type;
        this.offset = offset;
        this.page = page;
        init();
    }
    int offset;
    /**
     * The initializer 0 runs before the constructor body, so the page argument always replaces it.
     */
    int page = 0;
}
