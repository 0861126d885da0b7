/*
 * Holds one page of music history with basic_info metadata, paging numbers and song items, and
 * gives a second view of the songs through BeanUtils.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BeanUtils;

import java.util.List;

public class HistoryMusicResponseBean extends BaseResponseBean {
    @SerializedName("basic_info")
    BasicInfoBean basicInfo;
    int count;
    List<BaseSongItemBean> items;
    int limit;
    int offset;
    int total;

    public BasicInfoBean getBasicInfo() {
        return this.basicInfo;
    }

    public int getCount() {
        return this.count;
    }

    public List<BaseSongItemBean> getItems() {
        return this.items;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getOffset() {
        return this.offset;
    }

    /**
     * Unlike getItems, which returns the raw list, this passes items to
     * BeanUtils.filterUnplayableMusic with true and returns whatever that call produces; it is
     * worked out again on every call.
     */
    public List<BaseSongItemBean> getSongList() {
        return BeanUtils.filterUnplayableMusic(this.items, true);
    }

    public int getTotal() {
        return this.total;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setItems(List<BaseSongItemBean> items) {
        this.items = items;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * setSongList and setItems write the same items field, so a list set through either one is
     * what getSongList later filters.
     */
    public void setSongList(List<BaseSongItemBean> items) {
        this.items = items;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
