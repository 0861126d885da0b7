/*
 * Response holding a playlist id and its songs; setDiss_id and setSong_list only overwrite the
 * stored values, and the getters return them unchanged.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.BaseSongItemBean;
import java.util.List;

public class ILikeResponseBean extends BaseResponseBean{
    long diss_id;
    List<BaseSongItemBean> song_list;

    public void setDiss_id(long diss_id) {
        this.diss_id = diss_id;
    }

    public long getDiss_id() {
        return diss_id;
    }

    public void setSong_list(List<BaseSongItemBean> song_list) {
        this.song_list = song_list;
    }

    public List<BaseSongItemBean> getSong_list() {
        return song_list;
    }
}
