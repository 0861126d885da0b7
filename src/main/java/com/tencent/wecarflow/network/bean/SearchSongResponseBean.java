/*
 * Holds a page of song results with total and offset. setSongList writes the same songlist field
 * that getSonglist returns, despite the different capitalisation.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.BaseSongItemBean;
import java.util.List;

public class SearchSongResponseBean extends BaseResponseBean {

    int total;
    int offset;
    List<BaseSongItemBean> songlist;

    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }

    public List<BaseSongItemBean> getSonglist() {
        return songlist;
    }

    public void setSongList(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }
}
