/*
 * Bundles the first page of five content kinds, each under its own first-page key, together with a
 * dissid string and the tab list. Any first-page key missing from the payload leaves its field
 * null, so callers must null-check each page before use. The accessors only store and return
 * references, so no page is merged or validated here.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.PageTab;

import java.util.List;

public class BaseFetchPageTabV2LikeResponseBean extends BaseResponseBean {
    /**
     * Key "playlistfirstpage" fills musicListFirstPage while "musicfirstpage" fills
     * musicFirstPage; the two are easy to swap when editing.
     */
    @SerializedName("playlistfirstpage")
    private LikeSongListResponse musicListFirstPage;
    @SerializedName("bookfirstpage")
    private LikeBookResponse bookFirstPage;
    @SerializedName("broadcastfirstpage")
    private LikeBroadcastResponse broadcastFirstPage;
    @SerializedName("radiofirstpage")
    private LikeRadioResponse radioFirstPage;
    @SerializedName("musicfirstpage")
    private LikeSongResponse musicFirstPage;
    /**
     * Read from "dissid" and returned as given; no method here interprets it.
     */
    @SerializedName("dissid")
    private String dissId;

    /**
     * Unannotated, so it maps from a "tabs" key under Gson's default naming and is null when
     * absent.
     */
    private List<PageTab> tabs;

    public LikeSongListResponse getMusicListFirstPage() {
        return musicListFirstPage;
    }

    public void setMusicListFirstPage(LikeSongListResponse musicListFirstPage) {
        this.musicListFirstPage = musicListFirstPage;
    }

    public LikeBookResponse getBookFirstPage() {
        return bookFirstPage;
    }

    public void setBookFirstPage(LikeBookResponse bookFirstPage) {
        this.bookFirstPage = bookFirstPage;
    }

    public void setBroadcastFirstPage(LikeBroadcastResponse broadcastFirstPage) {
        this.broadcastFirstPage = broadcastFirstPage;
    }

    public void setMusicFirstPage(LikeSongResponse musicFirstPage) {
        this.musicFirstPage = musicFirstPage;
    }

    public LikeBroadcastResponse getBroadcastFirstPage() {
        return broadcastFirstPage;
    }

    public LikeSongResponse getMusicFirstPage() {
        return musicFirstPage;
    }

    public LikeRadioResponse getRadioFirstPage() {
        return radioFirstPage;
    }

    public void setRadioFirstPage(LikeRadioResponse radioFirstPage) {
        this.radioFirstPage = radioFirstPage;
    }

    public List<PageTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<PageTab> tabs) {
        this.tabs = tabs;
    }

    public void setDissId(String dissId) {
        this.dissId = dissId;
    }

    public String getDissId() {
        return dissId;
    }
}
