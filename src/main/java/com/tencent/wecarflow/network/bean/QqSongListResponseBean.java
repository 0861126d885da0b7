package com.tencent.wecarflow.network.bean;

/**
 * Adds nothing, so it parses exactly like the WeChat song list response.
 */
public class QqSongListResponseBean extends WxSongListResponseBean {

}
