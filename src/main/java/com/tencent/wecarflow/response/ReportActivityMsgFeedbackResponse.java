package com.tencent.wecarflow.response;

/**
 * @Description 上报好友消息状态(红点退订等)
 */
public class ReportActivityMsgFeedbackResponse extends BaseResponseBean {
}
