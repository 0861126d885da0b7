/*
 * Reports a status value for one message of one activity, built in the constructor and then
 * readable or replaceable through camelCase accessors over snake_case fields.
 */
package com.tencent.wecarflow.request;

import com.tencent.wecarflow.request.taa.TaaBaseRequestBean;

/**
 * 上报聚合消息状态的请求。
 */
public class ReportActivityMsgStatusRequest extends TaaBaseRequestBean {

  /**
   * 活动ID
   */
  private String activity_id;

  /**
   * 聚合消息ID
   */
  private String msg_id;

  /**
   * 聚合消息状态
   */
  private int status;

  /**
   * 构造方法。
   *
   * @param userId 用户ID
   * @param activityId 活动ID
   * @param msgId 聚合消息ID
   * @param status 消息状态
   */
  public ReportActivityMsgStatusRequest(String userId, String activityId, String msgId, int status) {
    // The userId argument fills the inherited userid field, assigned before init() together with
    // the other three.
    this.userid = userId;

    this.activity_id = activityId;
    this.msg_id = msgId;
    this.status = status;

    init();
  }

  public String getActivityId() {
    return this.activity_id;
  }

  public String getMsgId() {
    return this.msg_id;
  }

  public int getStatus() {
    return this.status;
  }

  /**
   * Like the other setters, this writes the field only; init() is not run again.
   */
  public void setActivityId(String activityId) {
    this.activity_id = activityId;
  }

  public void setMsgId(String msgId) {
    this.msg_id = msgId;
  }

  public void setStatus(int status) {
    this.status = status;
  }

}
