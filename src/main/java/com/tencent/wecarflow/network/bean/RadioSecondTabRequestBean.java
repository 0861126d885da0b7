/*
 * Requests one radio tab's page of items by id and title, with an offset and limit chosen by the
 * caller, and calls init() after every field is set.
 */
package com.tencent.wecarflow.network.bean;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RadioSecondTabRequestBean extends TaaBaseRequestBean {

    public RadioSecondTabRequestBean(String userid, String id, String title, String source_info,
            int offset, int limit) {
        this.userid = userid;
        this.title = title;
        this.source_info = source_info;
        this.id = id;
        this.offset = offset;
        this.limit = limit;
        init();
    }

    String id;
    /**
     * type stays fixed at "radio" because no constructor assigns it.
     */
    String type = "radio";
    String title;
    String source_info;
    int offset;
    int limit;

}
