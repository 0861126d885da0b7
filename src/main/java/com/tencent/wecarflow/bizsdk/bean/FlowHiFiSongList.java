/*
 * A hi-fi album paired with the songs listed under it, as content data.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentDataBase;

import java.util.List;

public class FlowHiFiSongList extends FlowContentDataBase {
    public FlowHiFiContentAlbumInfo album;
    public List<FlowMusicInfo> musicList;
}
