package com.tencent.wecarflow.response;

/**
 * The data of a launcher widget area.
 */
public class WidgetResponseBean extends BaseResponseBean {
}
