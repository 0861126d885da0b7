/*
 * Reports a user's feedback value for one message of one activity; the constructor sets all fields
 * and calls init(), and the accessors read or replace them afterwards.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 上报用户对聚合消息的反馈的请求。
 */
public class ReportActivityMsgFeedbackRequest extends TaaBaseRequestBean {

  /**
   * 活动ID
   */
  private String activity_id;

  /**
   * 聚合消息ID
   */
  private String msg_id;

  /**
   * 反馈结果
   */
  private int feedback;

  /**
   * feedback is stored as given, with no range check.
   */
  public ReportActivityMsgFeedbackRequest(String userid, String activityId, String msgId, int feedback) {
    this.userid = userid;

    this.activity_id = activityId;
    this.msg_id = msgId;
    this.feedback = feedback;

    init();
  }

  public String getActivityId() {
    return this.activity_id;
  }

  public int getFeedback() {
    return this.feedback;
  }

  public String getMsgId() {
    return this.msg_id;
  }

  /**
   * Setters change only the field and do not call init() again.
   */
  public void setActivityId(String activityId) {
    this.activity_id = activityId;
  }

  public void setFeedback(int feedback) {
    this.feedback = feedback;
  }

  public void setMsgId(String msgId) {
    this.msg_id = msgId;
  }

}
