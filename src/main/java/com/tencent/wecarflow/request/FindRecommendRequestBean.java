/*
 * Paged recommendation request with user id, type, page and offset.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class FindRecommendRequestBean extends TaaBaseRequestBean {
    String type;
    int offset;
    int page = 0;

    /**
     * Takes page before offset; the field's 0 default is always overwritten here.
     */
    public FindRecommendRequestBean(String userid, String type, int page, int offset) {
        this.userid = userid;
        this.type = type;
        this.offset = offset;
        this.page = page;
        init();
    }
}
