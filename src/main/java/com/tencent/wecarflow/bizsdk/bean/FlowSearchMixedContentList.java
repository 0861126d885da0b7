/*
 * Response bean for a mixed search that groups results by kind: direct hits, songs, music albums,
 * podcast albums, broadcast albums and singers, each with its own list and its own total.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentResponseBase;

import java.util.ArrayList;
import java.util.List;

public class FlowSearchMixedContentList extends FlowContentResponseBase {
    /**
     * Each total is a separate int set independently of its list, so nothing here keeps a total
     * equal to its list's size.
     */
    public int directTotal;
    public int songTotal;
    public int musicAlbumTotal;
    public int podcastAlbumTotal;
    public int broadcastAlbumTotal;
    public int singerTotal;
    public List<FlowSearchDirectInfo> directList = new ArrayList<>();
    public List<FlowMusicInfo> songList = new ArrayList<>();
    public List<FlowAlbumInfo> musicAlbumList = new ArrayList<>();
    public List<FlowPodcastAlbumInfo> podcastAlbumList = new ArrayList<>();
    public List<FlowBroadcastAlbumInfo> broadcastAlbumList = new ArrayList<>();
    public List<FlowSingerInfo> singerList = new ArrayList<>();
}
