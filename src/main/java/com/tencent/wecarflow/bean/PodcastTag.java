/*
 * Holds one podcast tag (id, title, type, cover and source info) as plain snake-case fields with
 * getters and setters; @Keep stops code shrinking from removing or renaming it.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

@Keep
public class PodcastTag {
    private String tag_id;
    private String tag_title;
    private String tag_type;
    private String tag_cover;
    private String source_info;

    public String getSource_info() {
        return source_info;
    }

    public String getTag_cover() {
        return tag_cover;
    }

    public String getTag_id() {
        return tag_id;
    }

    public String getTag_title() {
        return tag_title;
    }

    public String getTag_type() {
        return tag_type;
    }

    public void setSource_info(String source_info) {
        this.source_info = source_info;
    }

    public void setTag_cover(String tag_cover) {
        this.tag_cover = tag_cover;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public void setTag_title(String tag_title) {
        this.tag_title = tag_title;
    }

    public void setTag_type(String tag_type) {
        this.tag_type = tag_type;
    }
}
