/*
 * Podcast album in history: the last item's id and title, a long time, a count and a duration.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowHistoryPodcastAlbumInfo extends FlowAlbumInfo {
    public String lastId;
    public String lastTitle;
    public long time;
    public int count;
    public int duration;
}
