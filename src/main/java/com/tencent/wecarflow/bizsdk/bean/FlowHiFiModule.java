/*
 * One hi-fi section: its header info, the song lists it shows and its albums.
 */
package com.tencent.wecarflow.bizsdk.bean;

import java.util.List;

public class FlowHiFiModule {

    /**
     * Module信息
     */
    public FlowHiFiModuleInfo moduleInfo;

    /**
     * 音乐列表
     */
    public List<FlowHiFiSongList> musicLists;

    /**
     * 专辑列表
     */
    public List<FlowHiFiContentAlbumInfo> albums;
}
