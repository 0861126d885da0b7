package com.tencent.wecarflow.response;

/**
 * @Description 上报好友消息状态(弹出)
 */
public class ReportActivityMsgStatusResponse extends BaseResponseBean {
}
