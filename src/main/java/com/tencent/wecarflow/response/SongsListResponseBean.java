/*
 * Songs of a playlist identified by diss_id. getSongList always passes the stored list through
 * BeanUtils.filterUnplayableMusic, and there is no raw accessor.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;

import java.util.List;

public class SongsListResponseBean extends BaseResponseBean {

    private long diss_id;
    private List<BaseSongItemBean> song_list;

    public long getDissId() {
        return diss_id;
    }

    public List<BaseSongItemBean> getSongList() {
        return BeanUtils.filterUnplayableMusic(song_list);
    }

    public void setDissId(long diss_id) {
        this.diss_id = diss_id;
    }

    public void setSongList(List<BaseSongItemBean> song_list) {
        this.song_list = song_list;
    }

}
