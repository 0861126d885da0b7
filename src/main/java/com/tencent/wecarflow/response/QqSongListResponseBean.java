package com.tencent.wecarflow.response;

/**
 * @Description QQ音乐歌曲歌单，继承微信的即可
 */
public class QqSongListResponseBean extends WxSongListResponseBean{
}
