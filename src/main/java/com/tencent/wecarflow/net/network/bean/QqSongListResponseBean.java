/*
 * Reuses the shape of WxSongListResponseBean without changes.
 */
package com.tencent.wecarflow.net.network.bean;

public class QqSongListResponseBean extends WxSongListResponseBean {
}
