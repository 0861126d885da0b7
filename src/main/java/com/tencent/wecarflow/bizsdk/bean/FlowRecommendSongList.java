/*
 * Pairs a recommended album card with the songs it contains.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;

import java.util.List;

public class FlowRecommendSongList extends FlowContentDataBase {
    public FlowRecommendContentAlbumInfo album;
    public List<FlowMusicInfo> musicList;
}
