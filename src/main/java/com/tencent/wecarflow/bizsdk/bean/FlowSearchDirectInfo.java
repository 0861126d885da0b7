/*
 * Direct search hit that can hold one of several album or singer kinds, with type naming the
 * module it belongs to.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowSearchDirectInfo {
    public FlowBroadcastAlbumInfo broadcastAlbumInfo; //电台专辑
    public FlowPodcastAlbumInfo podcastAlbumInfo; //播客专辑
    public FlowAlbumInfo musicAlbumInfo; //音乐专辑
    public FlowSingerInfo singerInfo;//歌手信息
    public FlowSearchEnum.MixedType type;//模块类型
}
