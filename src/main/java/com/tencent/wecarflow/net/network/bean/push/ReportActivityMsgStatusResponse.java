package com.tencent.wecarflow.net.network.bean.push;

import com.tencent.wecarflow.net.network.bean.BaseResponseBean;

/**
 * @description: 上报活动消息状态返回
 */
public class ReportActivityMsgStatusResponse extends BaseResponseBean {
}
