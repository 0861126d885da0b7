/*
 * One recommendation module: its header info plus collections of albums, scenes, track groups and
 * song lists, any of which may be null.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bean.SceneRadio;

import java.util.List;

public class FlowRecommendModule {
    public List<FlowRecommendContentAlbumInfo> albums;
    public FlowRecommendModuleInfo moduleInfo;
    public List<SceneRadio> scenes;
    public List<FlowPodcastTrack> tracks;
    public List<FlowRecommendSongList> musicLists;
}
