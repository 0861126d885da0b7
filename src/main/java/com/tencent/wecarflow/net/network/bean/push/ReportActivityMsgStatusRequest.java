/*
 * Request body that reports a status code for an activity message, identified by activity id and
 * message id. The constructor ends with init, so the common fields and sign are filled once it
 * returns. activity_id, msg_id and status carry no @CheckSign, so they are left out of sign.
 */
package com.tencent.wecarflow.net.network.bean.push;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

/**
 * @description: 上报活动消息状态请求体
 */
public class ReportActivityMsgStatusRequest extends TaaBaseRequestBean {
    private String activity_id;
    private String msg_id;
    private int status;
    /**
     * @description 上报消息状态
     * @param userid 唯一标识
     * @param activity_id 活动id
     * @param msg_id 消息id
     * @param status 状态
     */
    public ReportActivityMsgStatusRequest(String userid, String activity_id, String msg_id, int status) {
        this.userid = userid;
        this.activity_id = activity_id;
        this.msg_id = msg_id;
        this.status = status;
        // userid must be assigned before this call, since init reads it into the signed string.
        // Setter calls made afterwards leave sign unchanged.
        this.init();
    }

    public String getActivity_id() {
        return activity_id;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public int getStatus() {
        return status;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
