/*
 * Holds a semantic search result that can carry songs, news, an album or a broadcast, along with
 * reply text, match code and status code. The song getters differ only in filtering. getSongList
 * and getOriginSongList pass the stored list through BeanUtils.filterUnplayableMusic, the second
 * with a true flag. getUnFilterSongList returns the list untouched. News items go through
 * BeanUtils.convertNewsFeedList on every call.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.AlbumSearchBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BroadcastFeedItem;
import com.tencent.wecarflow.bean.NewsItemBean;
import com.tencent.wecarflow.bean.NewsMediaBean;

import java.util.List;

public class SemanticResponseBean extends BaseResponseBean {

    private String type;
    private AlbumSearchBean album;
    private int matchCode;
    private int nowIndex;
    private String reply;
    /**
     * The snake_case JSON key is named explicitly here. Fields without an annotation, such as
     * display_search_page and has_more, are read under their own names.
     */
    @SerializedName("result_status_code")
    protected int resultStatusCode;
    private List<BaseSongItemBean> songlist;
    private List<NewsItemBean> newslist;
    private BroadcastFeedItem broadcast;
    private int total;
    /** 1: 显示导航页；0：不显示导航页 */
    private int display_search_page ;
    /**
     * Defaults to true, so a response that omits the flag reports more pages.
     */
    boolean has_more = true;

    public BroadcastFeedItem getBroadcast() {
        return broadcast;
    }

    public AlbumSearchBean getAlbum() {
        return album;
    }

    public int getMatchCode() {
        return matchCode;
    }

    /**
     * Not cached: BeanUtils.convertNewsFeedList runs on every call.
     */
    public List<NewsMediaBean> getNewslist() {
        return BeanUtils.convertNewsFeedList(newslist);
    }

    public int getNowIndex() {
        return nowIndex;
    }

    /**
     * 获取原始的
     */
    public List<BaseSongItemBean> getOriginSongList() {
        // Passes true as a second argument, unlike getSongList, which uses the one-argument
        // filter.
        return BeanUtils.filterUnplayableMusic(songlist, true);
    }

    public String getReply() {
        return reply;
    }

    public int getResultStatusCode() {
        return resultStatusCode;
    }

    public List<BaseSongItemBean> getSongList() {
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public int getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public void setAlbum(AlbumSearchBean album) {
        this.album = album;
    }

    public void setBroadcast(BroadcastFeedItem broadcast) {
        this.broadcast = broadcast;
    }


    public void setMatchCode(int matchCode) {
        this.matchCode = matchCode;
    }


    public void setNowIndex(int nowIndex) {
        this.nowIndex = nowIndex;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }


    public void setResultStatusCode(int resultStatusCode) {
        this.resultStatusCode = resultStatusCode;
    }


    public void setSongList(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 是否有更多
     */
    public boolean hasMore() {
        return has_more;
    }

    public void setHasMore(boolean has_more) {
        this.has_more = has_more;
    }

    /*如果true，显示搜索导航页，否则不显示*/
    public boolean isShowSearch() {
        // Only the value 1 gives true; 0, an absent key (read as 0) and any other value give
        // false.
        return display_search_page == 1 ;
    }

    public void setDisplaySearchPage(int display_search_page) {
        this.display_search_page = display_search_page;
    }


    @Override
    public String toString() {
        // Prints only the song list, none of the other fields.
        return "list : " + songlist;
    }


    /**
     * 未过滤的音乐列表
     */
    public List<BaseSongItemBean> getUnFilterSongList() {
        // Returns the stored list with no filtering; it is null when the key was absent.
        return songlist;
    }

}
