/*
 * Semantic search response for radio. It adds the matched album, the "now_index" position and
 * paging data (total, offset, sort) to the common reply fields from SemanticSearchResponse.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.AlbumSearchBean;

public class SemanticSearchRadioResponse extends SemanticSearchResponse {

    @SerializedName("album")
    private AlbumSearchBean album;

    @SerializedName("now_index")
    private int nowIndex;

    /**
     * Unlike album and now_index, total, offset and sort carry no annotation, so Gson reads them
     * from keys matching their field names.
     */
    private int total;

    private int offset;

    private String sort;

    public AlbumSearchBean getAlbum() {
        return album;
    }

    public int getNowIndex() {
        return nowIndex;
    }

    public int getOffset() {
        return offset;
    }

    public String getSort() {
        return sort;
    }

    public int getTotal() {
        return total;
    }

    public void setAlbum(AlbumSearchBean album) {
        this.album = album;
    }

    public void setNowIndex(int nowIndex) {
        this.nowIndex = nowIndex;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
