/*
 * Parsed response for one page of songs in a saved list: list id, songs, total, offset and count,
 * with the song getter dropping unplayable tracks before returning.
 */
package com.tencent.wecarflow.network.bean.like;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarflow.network.bean.BaseResponseBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import java.util.List;

public class LikeSongResponse extends BaseResponseBean {

    long diss_id;
    List<BaseSongItemBean> song_list;
    /**
     * The JSON key "total" fills this field; the other fields take their JSON keys from their own
     * names.
     */
    @SerializedName("total")
    int totalCount;
    int offset;
    int count;

    public void setDiss_id(long diss_id) {
        this.diss_id = diss_id;
    }

    public long getDiss_id() {
        return diss_id;
    }

    public void setSong_list(List<BaseSongItemBean> song_list) {
        this.song_list = song_list;
    }

    /**
     * Filtering runs through BeanUtils on every call and the field is never reassigned here, so
     * setSong_list and Gson keep the list exactly as received.
     */
    public List<BaseSongItemBean> getSong_list() {
        return BeanUtils.filterUnplayableMusic(song_list, true);
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int size) {
        this.totalCount = size;
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
