package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.SingerItemBean;

import java.util.List;

/**
 * Holds one page of singer search results with total and offset. Two spellings of the getter and
 * of the setter all read and write the single singerlist field.
 */
public class SearchSingerResponseBean extends BaseResponseBean {
    int total;
    int offset;
    List<SingerItemBean> singerlist;

    public int getOffset() {
        return offset;
    }

    public List<SingerItemBean> getSingerList() {
        return singerlist;
    }

    public List<SingerItemBean> getSingerlist() {
        return singerlist;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public boolean hasData() {
        // A null or empty singer list gives false whatever the base result.
        return super.hasData() && singerlist != null && !singerlist.isEmpty();
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Same as setSingerlist; both replace the one list.
     */
    public void setSingerList(List<SingerItemBean> singerlist) {
        this.singerlist = singerlist;
    }

    public void setSingerlist(List<SingerItemBean> singerlist) {
        this.singerlist = singerlist;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
