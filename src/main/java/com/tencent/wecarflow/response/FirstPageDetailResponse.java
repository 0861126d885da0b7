/*
 * Holds one first-page module reply: lists of songs, news, broadcasts, books and generic contents,
 * a paging offset and total, and the module's base info. The lists are protected so subclasses can
 * test them in their own hasData, which they combine with this one.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BookInfo;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.RecPageModuleBaseInfo;

import java.util.List;

public class FirstPageDetailResponse extends BaseResponseBean {

    @SerializedName("song_list")
    protected List<BaseSongItemBean> songList;
    @SerializedName("news_list")
    protected List<NewsItemBean> newsList;

    @SerializedName("broadcast_list")
    protected List<BroadcastFeedItem> broadcastList;

    @SerializedName("book_list")
    protected List<BookInfo> bookList;

    /**
     * contents has no annotation, so its JSON key is its field name.
     */
    protected List<ContentItem> contents;

    int offset;
    int total;

    @SerializedName("module_base_info")
    RecPageModuleBaseInfo moduleBaseInfo;

    public RecPageModuleBaseInfo getModuleBaseInfo() {
        return moduleBaseInfo;
    }

    public void setModuleBaseInfo(RecPageModuleBaseInfo moduleBaseInfo) {
        this.moduleBaseInfo = moduleBaseInfo;
    }

    public List<ContentItem> getContents() {
        return contents;
    }

    public List<BookInfo> getBookList() {
        return bookList;
    }

    public List<BroadcastFeedItem> getBroadcastList() {
        return broadcastList;
    }

    public List<NewsItemBean> getNewsList() {
        return newsList;
    }

    public List<BaseSongItemBean> getSongList() {
        return songList;
    }

    public void setSongList(List<BaseSongItemBean> songList) {
        this.songList = songList;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * True when the news list holds at least one item or moduleBaseInfo is present; songs,
     * broadcasts, books and contents are not checked. A reply with only module_base_info counts as
     * having data, while one with only songs does not.
     */
    @Override
    public boolean hasData() {
        return (getNewsList() != null && !getNewsList().isEmpty()) || moduleBaseInfo != null;
    }
}
