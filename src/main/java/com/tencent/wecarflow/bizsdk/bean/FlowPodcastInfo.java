/*
 * Podcast episode presented through the media-info interface. The album title serves as the
 * subtitle and the type is fixed to "radio", while extra fields record the play position, the
 * update flag and playability.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowPodcastInfo extends FlowMediaBasicInfo {
    public FlowContentID albumId;
    public long duration;
    public FlowContentID id;
    public int index;
    public long lastPosition;
    public String title;
    public boolean hasUpdated;
    /**
     * cover and albumTitle default to empty strings, so getCover and getSubTitle return "" rather
     * than null unless these fields are overwritten.
     */
    public String cover = "";
    public String albumTitle = "";
    public boolean playable;      // 是否可播放
    public String unplayableMsg;         // 不可播时的提示文案

    @Override
    public String getCover() {
        return cover;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public FlowContentID getId() {
        return id;
    }

    @Override
    public String getSubTitle() {
        return albumTitle;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getType() {
        return "radio";
    }
}
