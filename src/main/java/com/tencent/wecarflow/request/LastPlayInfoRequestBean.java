/*
 * Identifies an item by id and type, together with user id and source info. The two constructors
 * differ only in whether a sort value is given, and both call init() last.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class LastPlayInfoRequestBean extends TaaBaseRequestBean {

    String id;
    String type;
    String source_info;
    String sort;

    /**
     * This form leaves sort null.
     */
    public LastPlayInfoRequestBean(String userid, String id, String type, String source_info) {
        this.id = id;
        this.type = type;
        this.userid = userid;
        this.source_info = source_info;

        init();
    }

    public LastPlayInfoRequestBean(String userid, String id, String type, String source_info, String sort) {
        this.id = id;
        this.type = type;
        this.userid = userid;
        this.source_info = source_info;
        this.sort = sort;

        init();
    }
}
