/*
 * Groups one recommendation's header info with its news, music and album lists; none of the lists
 * is initialised here.
 */
package com.tencent.wecarflow.bizsdk.bean;

import java.util.List;

public class FlowMultipleRecommendItem {
    public FlowMultipleRecommendItemInfo info;

    public List<FlowNewsInfo> newsList;

    public List<FlowMusicInfo> musicList;

    public List<FlowMultipleRecommendItemContentAlbum> albumList;
}
