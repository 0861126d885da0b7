/*
 * Holds a page of liked songs with basic info, count, offset and the total read from "total".
 * Songs are exposed two ways: getOriginSongList returns the list as received, while getSongList
 * passes it through BeanUtils.filterUnplayableMusic with true.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BeanUtils;

import java.util.List;

public class LikeSongResponse extends BaseResponseBean {

    @SerializedName(value = "basic_info")
    private BasicInfoBean basicInfo;
    int count;
    int offset;
    List<BaseSongItemBean> song_list;
    @SerializedName("total")
    int totalCount;

    public BasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public int getCount() {
        return count;
    }

    public int getOffset() {
        return offset;
    }

    public List<BaseSongItemBean> getOriginSongList() {
        return song_list;
    }

    /**
     * The filter call runs on every invocation rather than once at parse time. Use
     * getOriginSongList when the unfiltered items are needed.
     */
    public List<BaseSongItemBean> getSongList() {
        return BeanUtils.filterUnplayableMusic(song_list, true);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Replaces the raw song_list that both getSongList and getOriginSongList read from.
     */
    public void setSongList(List<BaseSongItemBean> song_list) {
        this.song_list = song_list;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
