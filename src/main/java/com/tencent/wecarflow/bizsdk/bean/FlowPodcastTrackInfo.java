/*
 * Podcast track presented through the media-info interface. Like episodes it is typed as "radio",
 * and its subtitle is always empty.
 */
package com.tencent.wecarflow.bizsdk.bean;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;

public class FlowPodcastTrackInfo extends FlowMediaBasicInfo {
    public FlowContentID albumId;
    public String cover;
    public long duration;
    public FlowContentID id;
    /**
     * Here index is a String, unlike the int index on episodes and book chapters.
     */
    public String index;
    public String title;

    @Override
    public String getCover() {
        return this.cover;
    }

    @Override
    public long getDuration() {
        return this.duration;
    }

    @Override
    public FlowContentID getId() {
        return this.id;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSubTitle() {
        return "";
    }

    @Override
    public String getType() {
        return "radio";
    }
}
