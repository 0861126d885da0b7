/*
 * Carries the result of a search that spans six categories. Gson parses each category into its own
 * list under the key on its field, and each category also has a separate total. hasData returns
 * true once any one of the six lists holds at least one element, and it ignores the totals.
 * Getters hand back the stored lists as they are, so a category missing from the JSON reads as
 * null.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.AlbumSearchResultBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BroadcastInfo;
import com.tencent.wecarflow.bean.ContentItem;
import com.tencent.wecarflow.bean.SearchDirectArea;
import com.tencent.wecarflow.bean.Singer;

import java.util.List;

public class MixedSearchResponse extends BaseResponseBean {
    @SerializedName("direct_area_list")
    private List<SearchDirectArea> directAreaList;
    @SerializedName("songbandlist")
    private List<ContentItem> songbandlist;
    @SerializedName("songlist")
    private List<BaseSongItemBean> songlist;
    @SerializedName("singerlist")
    private List<Singer> singerlist;
    @SerializedName("albumlist")
    private List<AlbumSearchResultBean> albumlist;
    @SerializedName("broadcastlist")
    private List<BroadcastInfo> broadcastlist;

    /**
     * The five totals come from their own keys and are not compared with list sizes here; a
     * missing key leaves 0.
     */
    @SerializedName("total_song_num")
    private int totalSongNum;// 歌曲总数
    @SerializedName("total_songband_num")
    private int totalSongbandNum;// 歌单总数
    @SerializedName("total_singer_num")
    private int totalSingerNum;// 歌手总数
    @SerializedName("total_album_num")
    private int totalAlbumNum;// 专辑总数
    @SerializedName("total_broadcast_num")
    private int totalBroadcastNum;// 电台总数

    /**
     * Treats null and empty alike, so a category absent from the JSON counts the same as one with
     * no hits.
     */
    private <T> boolean isEmpty(List<T> list) {
        return (list == null || list.isEmpty());
    }

    public List<BroadcastInfo> getBroadcastlist() {
        return broadcastlist;
    }

    public List<SearchDirectArea> getDirectAreaList() {
        return directAreaList;
    }

    public List<Singer> getSingerlist() {
        return singerlist;
    }

    public List<ContentItem> getSongbandlist() {
        return songbandlist;
    }

    public List<BaseSongItemBean> getSonglist() {
        return songlist;
    }

    public int getTotalAlbumNum() {
        return totalAlbumNum;
    }

    public int getTotalBroadcastNum() {
        return totalBroadcastNum;
    }

    public int getTotalSingerNum() {
        return totalSingerNum;
    }

    public int getTotalSongBandNum() {
        return totalSongbandNum;
    }

    public int getTotalSongNum() {
        return totalSongNum;
    }

    public List<AlbumSearchResultBean> getalbumlist() {
        return albumlist;
    }

    @Override
    public boolean hasData() {
        // Stops at the first non-empty list. With only broadcastlist holding one item and the rest
        // null, the result is true; with all six null or empty it is false, even if a total is
        // above 0.
        return !isEmpty(directAreaList)
                || !isEmpty(songbandlist)
                || !isEmpty(songlist)
                || !isEmpty(singerlist)
                || !isEmpty(albumlist)
                || !isEmpty(broadcastlist)
                ;
    }

    public void setAlbumlist(List<AlbumSearchResultBean> mAlbumlist) {
        this.albumlist = mAlbumlist;
    }

    public void setBroadcastlist(List<BroadcastInfo> broadcastlist) {
        this.broadcastlist = broadcastlist;
    }

    public void setDirectAreaList(List<SearchDirectArea> directAreaList) {
        this.directAreaList = directAreaList;
    }

    public void setSingerlist(List<Singer> singerlist) {
        this.singerlist = singerlist;
    }

    public void setSongList(List<BaseSongItemBean> mSongList) {
        this.songlist = mSongList;
    }

    public void setSongbandlist(List<ContentItem> songbandlist) {
        this.songbandlist = songbandlist;
    }
}
