/*
 * Response for one page of a music tab. The JSON itemlist array maps to list, and total and offset
 * are plain ints for paging.
 */
package com.tencent.wecarflow.net.network.bean.secondary.music;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

/**
 * @description: 二级页tab返回体
 */
public class MusicSecondTabResponseBean extends BaseResponseBean {
    @SerializedName("itemlist")
    private List<MusicTabItemBean> list;

    /**
     * Gson leaves primitive ints at 0 when the JSON omits them, so a missing total or offset reads
     * as 0 rather than as absent.
     */
    private int total;
    private int offset;

    public List<MusicTabItemBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<MusicTabItemBean> list) {
        this.list = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
