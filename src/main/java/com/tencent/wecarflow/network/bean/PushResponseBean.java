/*
 * Response type with no fields beyond BaseResponseBean.
 */
package com.tencent.wecarflow.network.bean;

public class PushResponseBean extends BaseResponseBean {

}
