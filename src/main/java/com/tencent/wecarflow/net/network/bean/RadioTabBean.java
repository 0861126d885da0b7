package com.tencent.wecarflow.net.network.bean;

/**
 * Radio-specific tab type with nothing added to TabBean.
 */
public class RadioTabBean extends TabBean {
}
