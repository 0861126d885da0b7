package com.tencent.wecarflow.response;

/**
 * 推送
 */
public class PushResponseBean extends BaseResponseBean {
}
