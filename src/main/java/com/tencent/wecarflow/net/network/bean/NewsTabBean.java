package com.tencent.wecarflow.net.network.bean;

/**
 * News-specific tab type with nothing added to TabBean.
 */
public class NewsTabBean extends TabBean{
}
