package com.tencent.wecarflow.response;

/**
 * @Description 上报好友消息状态(完播)
 */
public class ReportActivityMsgFinishResponse extends BaseResponseBean {
}
