/*
 * Response type that adds nothing to BaseResponseBean.
 */
package com.tencent.wecarflow.net.network.bean;


import com.tencent.wecarflow.response.BaseResponseBean;
public class PushResponseBean extends BaseResponseBean {
}
