/*
 * Stores a raw song list, but getSongList passes it through BeanUtils.filterUnplayableMusic on
 * every call, so what callers read is that filter's output, recomputed each time.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;

import java.util.List;

public class MusicSecondDetailResponseBean extends BaseResponseBean {
    List<BaseSongItemBean> songlist;

    public List<BaseSongItemBean> getSongList() {
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public void setSongList(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }
}
