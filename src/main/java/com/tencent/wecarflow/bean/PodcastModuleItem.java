/*
 * Groups one podcast module: its base info, its podcast tags and its list of content items, all
 * plain fields with getters and setters; @Keep stops code shrinking from removing or renaming the
 * class.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class PodcastModuleItem {

    private ModuleBaseInfo module_base_info;
    /**
     * Null when the data has no tags; callers must check before iterating.
     */
    private List<PodcastTag> podcast_tags;
    //子模块列表
    private List<ContentItem> contents;

    public List<ContentItem> getContents() {
        return contents;
    }

    public ModuleBaseInfo getModule_base_info() {
        return module_base_info;
    }

    public List<PodcastTag> getPodcast_tags() {
        return podcast_tags;
    }

    public void setContents(List<ContentItem> contents) {
        this.contents = contents;
    }

    public void setModule_base_info(ModuleBaseInfo module_base_info) {
        this.module_base_info = module_base_info;
    }

    public void setPodcast_tags(List<PodcastTag> podcast_tags) {
        this.podcast_tags = podcast_tags;
    }
}
