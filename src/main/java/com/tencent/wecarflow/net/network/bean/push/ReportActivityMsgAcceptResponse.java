package com.tencent.wecarflow.net.network.bean.push;

import com.tencent.wecarflow.response.BaseResponseBean;
/**
 * @description: 上报活动消息返回
 */
public class ReportActivityMsgAcceptResponse extends BaseResponseBean {
}
