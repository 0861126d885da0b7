/*
 * Request body for reporting a user's feedback code on an activity message. The constructor stores
 * the user, activity and message ids and the feedback value. It then calls init, which fills the
 * shared client fields and computes sign.
 */
package com.tencent.wecarflow.net.network.bean.push;

import com.tencent.wecarflow.net.network.bean.taa.TaaBaseRequestBean;

/**
 * @description: 上报消息反馈摇请求体
 */
public class ReportActivityMsgFeedbackRequest extends TaaBaseRequestBean {
    private String activity_id;
    private int feedback;
    private String msg_id;


    public ReportActivityMsgFeedbackRequest(String userid, String activity_id, String msg_id, int feedback) {
        this.userid = userid;
        this.activity_id = activity_id;
        this.msg_id = msg_id;
        this.feedback = feedback;
        // init runs last because it signs the current userid. The setters below do not recompute
        // sign.
        this.init();
    }

    public String getActivity_id() {
        return activity_id;
    }

    public int getFeedback() {
        return feedback;
    }

    public String getMsg_id() {
        return msg_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setFeedback(int feedback) {
        this.feedback = feedback;
    }

    public void setMsg_id(String msg_id) {
        this.msg_id = msg_id;
    }
}
