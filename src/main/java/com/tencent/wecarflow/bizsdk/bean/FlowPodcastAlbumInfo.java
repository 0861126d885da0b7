/*
 * Album info extended with the podcast author, favourite flags and the last update time.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowPodcastAlbumInfo extends FlowAlbumInfo {
    public String author;   //作者
    public boolean canFavored; // 是否可以收藏
    public boolean favored; //是否已收藏
    public long updateTime; //上一次更新时间
}
