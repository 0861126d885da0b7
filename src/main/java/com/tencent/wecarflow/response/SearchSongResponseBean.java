/*
 * Holds one page of song search results: the song list, the total match count and the offset of
 * this page. hasData requires the base check to pass and the list to be non-empty.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.BaseSongItemBean;

import java.util.List;

public class SearchSongResponseBean extends BaseResponseBean {

    List<BaseSongItemBean> songlist;

    int total;

    int offset;

    public int getOffset() {
        return offset;
    }

    public List<BaseSongItemBean> getSonglist() {
        return songlist;
    }

    public int getTotal() {
        return total;
    }

    public void setSonglist(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Does the same as setSonglist, so both spellings write the one field.
     */
    public void setSongList(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * An empty list counts as no data even when the base check passes.
     */
    @Override
    public boolean hasData() {
        return super.hasData() && songlist != null && !songlist.isEmpty();
    }
}
