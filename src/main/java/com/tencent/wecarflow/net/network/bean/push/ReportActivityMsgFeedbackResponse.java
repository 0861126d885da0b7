package com.tencent.wecarflow.net.network.bean.push;

import com.tencent.wecarflow.response.BaseResponseBean;
/**
 * @description: 上报消息反馈摇返回
 */
public class ReportActivityMsgFeedbackResponse extends BaseResponseBean {
}
