package com.tencent.wecarflow.response;

/**
 * The result of logging in to QQ Music with WeChat.
 */
public class WxLoginQQMusicResultResponseBean extends BaseResponseBean {
}
