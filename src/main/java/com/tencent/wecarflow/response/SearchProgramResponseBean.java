/*
 * Holds one page of album search results with total and offset. It counts as having data only when
 * the base check passes and the album list is non-empty.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.AlbumSearchResultBean;

import java.util.List;

public class SearchProgramResponseBean extends BaseResponseBean {
    int total;
    int offset;
    List<AlbumSearchResultBean> albumlist;

    public List<AlbumSearchResultBean> getAlbumlist() {
        return albumlist;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public boolean hasData() {
        // For example, total 0 with albumlist [] gives false.
        return super.hasData() && albumlist != null && !albumlist.isEmpty();
    }

    public void setAlbumlist(List<AlbumSearchResultBean> albumlist) {
        this.albumlist = albumlist;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
