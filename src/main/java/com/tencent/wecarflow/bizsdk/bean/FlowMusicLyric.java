/*
 * Response carrying the lyric text for the song identified by musicId.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

/**
 * 歌词内容信息
 */
public class FlowMusicLyric extends FlowContentResponseBase {

    public FlowContentID musicId;

    public String lyric;

}
