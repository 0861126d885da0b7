/*
 * Podcast tag whose constructor sets the string fields to empty, while type stays null until it is
 * assigned.
 */
package com.tencent.wecarflow.bizsdk.bean;

public class FlowPodcastTag {
    public String id;
    public String title;
    public String cover;
    public FlowPodcastTagType type;

    public FlowPodcastTag() {
        this.title = "";
        this.cover = "";
        this.type = null;
        this.id = "";
    }
}
