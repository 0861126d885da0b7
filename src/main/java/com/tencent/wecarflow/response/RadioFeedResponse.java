/*
 * Carries one page of radio category feed albums with offset and total. It reports data only when
 * the base check passes and the album list has items.
 */
package com.tencent.wecarflow.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.AlbumBean;

import java.util.List;

/**
 * @Description 电台category feed流
 */
@Keep
public class RadioFeedResponse extends BaseResponseBean {
    /**
     * Mapped from "itemlist"; unlike offset and total it is package-private, so classes in this
     * package can read it directly.
     */
    @SerializedName("itemlist")
    List<AlbumBean> list;
    private int offset;
    private int total;

    public List<AlbumBean> getList() {
        return list;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public boolean hasData() {
        // A null or empty list gives false regardless of the base result.
        return super.hasData() && list != null && !list.isEmpty();
    }

    public void setList(List<AlbumBean> list) {
        this.list = list;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
