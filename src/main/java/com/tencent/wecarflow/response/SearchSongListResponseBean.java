/*
 * Holds one page of song list search results as content items, with total and offset, read from
 * keys spelled like the fields.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.ContentItem;

import java.util.List;

public class SearchSongListResponseBean extends BaseResponseBean {

    int total;
    int offset;
    List<ContentItem> songbandlist;

    public int getOffset() {
        return offset;
    }

    /**
     * getSongbandList and getSongbandlist return the same field.
     */
    public List<ContentItem> getSongbandList() {
        return songbandlist;
    }

    public List<ContentItem> getSongbandlist() {
        return songbandlist;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public boolean hasData() {
        // Null or empty results count as no data even when the base check passes.
        return super.hasData() && songbandlist != null && !songbandlist.isEmpty();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSongbandlist(List<ContentItem> songbandlist) {
        this.songbandlist = songbandlist;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
