/*
 * Holds a page of singer results with total and offset. The accessors are named getSingerList and
 * setSingerList, while the field itself, and its default Gson key, is singerlist.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.SingerItemBean;
import java.util.List;

public class SearchSingerResponseBean extends BaseResponseBean {

    int total;
    int offset;
    List<SingerItemBean> singerlist;

    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }

    public List<SingerItemBean> getSingerList() {
        return singerlist;
    }

    public void setSingerList(List<SingerItemBean> singerlist) {
        this.singerlist = singerlist;
    }
}
