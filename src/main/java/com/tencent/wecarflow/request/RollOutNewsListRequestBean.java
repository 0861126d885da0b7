/*
 * Requests a news list by id and source info for a user.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class RollOutNewsListRequestBean extends TaaBaseRequestBean {
    public String id;
    public String source_info;

    /**
     * Note the argument order: id, source_info, then userid.
     */
    public RollOutNewsListRequestBean(String id, String source_info, String userid) {
        this.id = id;
        this.userid = userid;
        this.source_info = source_info;
        init();
    }
}
