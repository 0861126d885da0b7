package com.tencent.wecarflow.response;

/**
 * @Description 上报好友消息状态(被点击)
 */
public class ReportActivityMsgAcceptResponse extends BaseResponseBean {
}
