/*
 * Pairs one ContentItem with the BaseSongItemBean songs listed under it; both fields stay null
 * until set through the plain accessors.
 */
package com.tencent.wecarflow.bean;

import java.util.List;

public class ContentRolloutItem {


    private ContentItem content;
    private List<BaseSongItemBean> songs;

    public ContentItem getContent() {
        return content;
    }

    public List<BaseSongItemBean> getSongs() {
        return songs;
    }

    public void setContent(ContentItem content) {
        this.content = content;
    }

    public void setSongs(List<BaseSongItemBean> songs) {
        this.songs = songs;
    }
}
