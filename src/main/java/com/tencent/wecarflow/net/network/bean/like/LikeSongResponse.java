/*
 * Response model for a page of songs. It holds diss_id, the song list, count, offset and a total
 * taken from the "total" key. Song list reads go through BeanUtils.filterUnplayableMusic on every
 * call.
 */
package com.tencent.wecarflow.net.network.bean.like;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import java.util.List;

public class LikeSongResponse extends BaseResponseBean {

    long diss_id;
    List<BaseSongItemBean> song_list;
    int count;
    int offset;
    /**
     * The JSON key "total" fills totalCount. The other fields match their own names.
     */
    @SerializedName("total") int totalCount;

    public int getCount() {
        return count;
    }

    public long getDiss_id() {
        return diss_id;
    }

    /**
     * offset has a getter but no setter, so only parsing fills it.
     */
    public int getOffset() {
        return offset;
    }

    /**
     * This passes the stored list and the flag true to BeanUtils.filterUnplayableMusic on every
     * call, instead of returning the field directly. setSong_list stores the list it is given.
     */
    public List<BaseSongItemBean> getSong_list() {
        return BeanUtils.filterUnplayableMusic(song_list, true);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDiss_id(long diss_id) {
        this.diss_id = diss_id;
    }

    public void setSong_list(List<BaseSongItemBean> song_list) {
        this.song_list = song_list;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
