/*
 * Mirrors ModuleItem under the same JSON keys, but reads base info as FlowCommonModuleInfo and
 * recommendation items as MusicRecModuleItemV2. It also adds the tags from new_track_tags. Each
 * list is null when its key is absent, and getters hand back the stored reference.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 模块的具体数据
 * <p>
 */
public class ModuleItemV2 {
    /**
     * Same key as in ModuleItem, but a different target type, so the one JSON object can be read
     * into either shape.
     */
    @SerializedName(value = "module_base_info")
    private FlowCommonModuleInfo moduleBaseInfo;

    @SerializedName(value = "contents")
    private List<ContentItem> contents;

    @SerializedName(value = "songs")
    private List<BaseSongItemBean> songs;

    @SerializedName(value = "singers")
    private List<Singer> singers;

    /**
     * Using the V2 subclass lets Gson also read each item's item_sub_name.
     */
    @SerializedName(value = "music_rec_module_items")
    private List<MusicRecModuleItemV2> musicRecModuleItems;

    @SerializedName(value = "song_list_category_tabs")
    private List<SongListCategoryTab> songListCategoryTabs;

    @SerializedName(value = "content_rollout_items")
    private List<ContentRolloutItem> contentRolloutItems;

    /**
     * Has a getter but no setter, so only Gson's reflective read fills it.
     */
    @SerializedName(value = "new_track_tags")
    private List<NewTrackTagV2> tracks;

    public List<ContentRolloutItem> getContentRolloutItems() {
        return contentRolloutItems;
    }

    public List<ContentItem> getContents() {
        return contents;
    }

    public FlowCommonModuleInfo getModuleBaseInfo() {
        return moduleBaseInfo;
    }

    public List<MusicRecModuleItemV2> getMusicRecModuleItems() {
        return musicRecModuleItems;
    }

    public List<Singer> getSingers() {
        return singers;
    }

    public List<SongListCategoryTab> getSongListCategoryTabs() {
        return songListCategoryTabs;
    }

    public List<BaseSongItemBean> getSongs() {
        return songs;
    }

    public List<NewTrackTagV2> getTracks() {
        return tracks;
    }

    public void setContentRolloutItems(List<ContentRolloutItem> contentRolloutItems) {
        this.contentRolloutItems = contentRolloutItems;
    }

    public void setContents(List<ContentItem> contents) {
        this.contents = contents;
    }

    public void setModuleBaseInfo(FlowCommonModuleInfo moduleBaseInfo) {
        this.moduleBaseInfo = moduleBaseInfo;
    }

    public void setMusicRecModuleItems(List<MusicRecModuleItemV2> musicRecModuleItems) {
        this.musicRecModuleItems = musicRecModuleItems;
    }

    public void setSingers(List<Singer> singers) {
        this.singers = singers;
    }

    public void setSongListCategoryTabs(List<SongListCategoryTab> songListCategoryTabs) {
        this.songListCategoryTabs = songListCategoryTabs;
    }

    public void setSongs(List<BaseSongItemBean> songs) {
        this.songs = songs;
    }
}
