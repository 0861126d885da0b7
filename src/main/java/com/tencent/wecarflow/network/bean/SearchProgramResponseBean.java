/*
 * Returns a page of album search results, along with the total and offset values from the
 * response.
 */
package com.tencent.wecarflow.network.bean;

import java.util.List;

public class SearchProgramResponseBean extends BaseResponseBean {

    int total;
    int offset;
    List<AlbumSearchResultBean> albumlist;

    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }

    public List<AlbumSearchResultBean> getAlbumlist() {
        return albumlist;
    }

}
