/*
 * Adds no members and reuses WxSongListResponseBean's fields and accessors unchanged.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.response.WxSongListResponseBean;
public class QqSongListResponseBean extends WxSongListResponseBean {

}
