/*
 * Holds one page of a play list: its total and offset, a basic info record and the songs. Title,
 * cover and bind service id are read from the basic info, with fallbacks when that record is null.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BasicInfoBean;

import java.util.List;

/**
 * 播放列表
 */
public class PlayListResponseBean extends BaseResponseBean {
    int total;
    int offset;

    @SerializedName("basic_info")
    BasicInfoBean basicInfo;

    @SerializedName("song_list")
    List<BaseSongItemBean> songList;

    public BasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    @Override
    public int getBindServiceId() {
        // With basicInfo present, its service id wins; otherwise the base class's value is
        // returned.
        if (basicInfo != null) {
            return basicInfo.getServiceId();
        }
        return super.getBindServiceId();
    }

    public String getCover() {
        return basicInfo != null ? basicInfo.getCover() : "";
    }

    public int getOffset() {
        return offset;
    }

    public List<BaseSongItemBean> getSongList() {
        return songList;
    }

    public String getTitle() {
        return basicInfo != null ? basicInfo.getTitle() : "";
    }

    public int getTotal() {
        return total;
    }

    @Override
    public boolean hasData() {
        // A non-null but empty song list still counts as data; either field being null gives
        // false.
        return songList != null && basicInfo != null;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setSongList(List<BaseSongItemBean> songList) {
        this.songList = songList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
