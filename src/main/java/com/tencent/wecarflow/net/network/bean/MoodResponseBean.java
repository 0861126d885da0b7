package com.tencent.wecarflow.net.network.bean;

/**
 * This response has no fields beyond those inherited from BaseResponseBean.
 */
public class MoodResponseBean extends BaseResponseBean {
}
