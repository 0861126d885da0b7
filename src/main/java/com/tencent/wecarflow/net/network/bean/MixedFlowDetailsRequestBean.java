/*
 * Request for one page of a mixed flow's items, identified by mixed id, type and source info.
 */
package com.tencent.wecarflow.net.network.bean;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

public class MixedFlowDetailsRequestBean extends TaaBaseRequestBean {

    public static final String MIXED_USER = "mixed_user";

    String mixed_id;
    String type;
    int offset;
    /**
     * Fixed at 20; the constructor takes only offset, so paging moves by offset alone.
     */
    int limit = 20;
    String source_info;

    public MixedFlowDetailsRequestBean(String uid,String sourceinfo,String mixed_id,String type, int offset) {
        this.offset = offset;
        this.source_info = sourceinfo;
        this.userid = uid;
        this.mixed_id = mixed_id;
        this.type = type;
        init();
    }

}
