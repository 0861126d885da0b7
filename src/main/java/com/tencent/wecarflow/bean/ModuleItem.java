/*
 * Groups one module's base info with the content lists that Gson fills from the module's JSON:
 * content items, songs, singers, recommendation items, song list category tabs and rollout items.
 * Setters store and getters return each list reference as it is, with no copy or default. A key
 * missing from the JSON leaves its list null, so readers must check before iterating.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ModuleItem {
    /**
     * A ModuleBaseInfo, whose string getters never return null; the object itself is still null
     * when the JSON has no module_base_info key.
     */
    @SerializedName(value = "module_base_info")
    private ModuleBaseInfo moduleBaseInfo;

    @SerializedName(value = "contents")
    private List<ContentItem> contents;

    @SerializedName(value = "songs")
    private List<BaseSongItemBean> songs;

    @SerializedName(value = "singers")
    private List<Singer> singers;

    /**
     * Typed as the base MusicRecModuleItem, so any item_sub_name in the JSON is not read here;
     * ModuleItemV2 uses the subclass under the same key.
     */
    @SerializedName(value = "music_rec_module_items")
    private List<MusicRecModuleItem> musicRecModuleItems;

    @SerializedName(value = "song_list_category_tabs")
    private List<SongListCategoryTab> songListCategoryTabs;

    @SerializedName(value = "content_rollout_items")
    private List<ContentRolloutItem> contentRolloutItems;

    public List<ContentRolloutItem> getContentRolloutItems() {
        return contentRolloutItems;
    }

    public List<ContentItem> getContents() {
        return contents;
    }

    public ModuleBaseInfo getModuleBaseInfo() {
        return moduleBaseInfo;
    }

    public List<MusicRecModuleItem> getMusicRecModuleItems() {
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

    public void setContentRolloutItems(List<ContentRolloutItem> contentRolloutItems) {
        this.contentRolloutItems = contentRolloutItems;
    }

    public void setContents(List<ContentItem> contents) {
        this.contents = contents;
    }

    public void setModuleBaseInfo(ModuleBaseInfo moduleBaseInfo) {
        this.moduleBaseInfo = moduleBaseInfo;
    }

    public void setMusicRecModuleItems(List<MusicRecModuleItem> musicRecModuleItems) {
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
