/*
 * Holds the first page of five content kinds as History types, under the same first-page keys the
 * like variant uses, plus a tab list. The fields are package-private, so classes in this package
 * can read or set them without the accessors. A missing key leaves its field null, and nothing
 * here checks that any page arrived.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.PageTab;

import java.util.List;

public class BaseFetchPageTabV2ResponseBean extends BaseResponseBean {

    /**
     * JSON key and field name differ for the list page: "playlistfirstpage" below fills
     * musicListFirstPage, while "musicfirstpage" fills musicFirstPage.
     */
    @SerializedName("musicfirstpage")
    HistoryMusicResponseBean musicFirstPage;
    @SerializedName("playlistfirstpage")
    HistoryAlbumResponseBean musicListFirstPage;
    @SerializedName("bookfirstpage")
    HistoryBookResponseBean bookFirstPage;
    @SerializedName("broadcastfirstpage")
    HistoryBroadcastResponseBean broadcastFirstPage;
    @SerializedName("radiofirstpage")
    HistoryRadioResponseBean radioFirstPage;

    /**
     * No annotation, so it is read from a "tabs" key by field name and stays null when absent.
     */
    List<PageTab> tabs;

    public HistoryMusicResponseBean getMusicFirstPage() {
        return musicFirstPage;
    }

    public void setMusicFirstPage(HistoryMusicResponseBean musicFirstPage) {
        this.musicFirstPage = musicFirstPage;
    }

    public HistoryAlbumResponseBean getMusicListFirstPage() {
        return musicListFirstPage;
    }

    public void setMusicListFirstPage(HistoryAlbumResponseBean musicListFirstPage) {
        this.musicListFirstPage = musicListFirstPage;
    }

    public HistoryBookResponseBean getBookFirstPage() {
        return bookFirstPage;
    }

    public void setBookFirstPage(HistoryBookResponseBean bookFirstPage) {
        this.bookFirstPage = bookFirstPage;
    }

    public HistoryBroadcastResponseBean getBroadcastFirstPage() {
        return broadcastFirstPage;
    }

    public void setBroadcastFirstPage(HistoryBroadcastResponseBean broadcastFirstPage) {
        this.broadcastFirstPage = broadcastFirstPage;
    }

    public HistoryRadioResponseBean getRadioFirstPage() {
        return radioFirstPage;
    }

    public void setRadioFirstPage(HistoryRadioResponseBean radioFirstPage) {
        this.radioFirstPage = radioFirstPage;
    }

    public List<PageTab> getTabs() {
        return tabs;
    }

    public void setTabs(List<PageTab> tabs) {
        this.tabs = tabs;
    }
}
