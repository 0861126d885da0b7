package com.tencent.wecarflow.network.bean;

/**
 * Adds nothing to TabBean.
 */
public class NewsTabBean extends TabBean {

}
