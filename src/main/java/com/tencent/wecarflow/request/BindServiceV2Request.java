/*
 * Request body with numeric cp_id, bind_type and bind_sub_type. The constructor maps cpID, type
 * and subType onto those fields in that order before calling init().
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

public class BindServiceV2Request extends TaaBaseRequestBean {

    private int cp_id;
    private int bind_type;
    private int bind_sub_type;

    public BindServiceV2Request(String userid, int cpID, int type, int subType) {
        this.userid = userid;
        this.cp_id = cpID;
        this.bind_type = type;
        this.bind_sub_type = subType;

        init();
    }

}
