/*
 * Groups one recommendation-page module: its RecPageModuleBaseInfo plus separate typed lists for
 * generic contents, songs, news, broadcasts, books and scene radios, each filled by Gson from its
 * own key.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecPageModuleItem {
    @SerializedName(value = "module_base_info")
    private RecPageModuleBaseInfo moduleBaseInfo;

    private List<ContentItem> contents;

    @SerializedName(value = "song_list")
    private List<BaseSongItemBean> songList;

    /**
     * The news list is read from news_list into the field newList, which getNewList and setNewList
     * expose.
     */
    @SerializedName(value = "news_list")
    private List<NewsItemBean> newList;

    @SerializedName(value = "broadcast_list")
    private List<BroadcastFeedItem> broadcastList;

    @SerializedName(value = "book_list")
    private List<BookInfo> bookList;

    @SerializedName(value = "scene_info_list")
    private List<SceneRadio> sceneInfoList;

    /**
     * Any list whose key is missing from the payload stays null, so callers must check each one
     * rather than assume a module carries all six.
     */
    public List<BookInfo> getBookList() {
        return bookList;
    }

    public List<BroadcastFeedItem> getBroadcastList() {
        return broadcastList;
    }

    public List<ContentItem> getContents() {
        return contents;
    }

    public RecPageModuleBaseInfo getModuleBaseInfo() {
        return moduleBaseInfo;
    }

    public List<NewsItemBean> getNewList() {
        return newList;
    }

    public List<SceneRadio> getSceneInfoList() {
        return sceneInfoList;
    }

    public List<BaseSongItemBean> getSongList() {
        return songList;
    }

    public void setBookList(List<BookInfo> bookList) {
        this.bookList = bookList;
    }

    public void setBroadcastList(List<BroadcastFeedItem> broadcastList) {
        this.broadcastList = broadcastList;
    }

    public void setContents(List<ContentItem> contents) {
        this.contents = contents;
    }

    public void setModuleBaseInfo(RecPageModuleBaseInfo moduleBaseInfo) {
        this.moduleBaseInfo = moduleBaseInfo;
    }

    public void setNewList(List<NewsItemBean> newList) {
        this.newList = newList;
    }

    public void setSceneInfoList(List<SceneRadio> sceneInfoList) {
        this.sceneInfoList = sceneInfoList;
    }

    public void setSongList(List<BaseSongItemBean> songList) {
        this.songList = songList;
    }
}
