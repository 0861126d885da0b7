package com.tencent.wecarflow.network.bean;

/**
 * Alias of TabBean so that book tabs have their own type.
 */
public class AudioBookTabBean extends TabBean {
}
