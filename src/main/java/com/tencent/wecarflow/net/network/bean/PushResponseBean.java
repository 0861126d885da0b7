package com.tencent.wecarflow.net.network.bean;

/**
 * Response to the deprecated push request, with no extra fields.
 */
public class PushResponseBean extends BaseResponseBean {
}
