/*
 * Holds a paged detail query for one item, identified by mixed_id and type, with source info.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class MixedFlowDetailsRequestBean extends TaaBaseRequestBean {

    int offset;
    String source_info;
    String mixed_id;
    String type;
    /**
     * No constructor sets limit, so each instance asks for 20 items starting at the given offset.
     */
    int limit=20;

    public MixedFlowDetailsRequestBean(String userid,String source_info, String mixed_id, String type,int offset) {
        this.offset = offset;
        this.source_info = source_info;
        this.userid = userid;
        this.mixed_id = mixed_id;
        this.type = type;

        init();
    }
}
