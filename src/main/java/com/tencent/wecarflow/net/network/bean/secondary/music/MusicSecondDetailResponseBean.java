/*
 * Response carrying the song list of a secondary detail page, read from the JSON songlist field.
 */
package com.tencent.wecarflow.net.network.bean.secondary.music;

import com.tencent.wecarflow.response.BaseResponseBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import java.util.List;

/**
 * Description: 二级页详情返回体
 *
 */
public class MusicSecondDetailResponseBean extends BaseResponseBean {
    List<BaseSongItemBean> songlist;

    /**
     * 过滤掉无法播放的音乐
     */
    public List<BaseSongItemBean> getSongList() {
        // Filtering runs on every call against the stored list. setSongList therefore keeps the
        // unfiltered data, and each read filters again.
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public void setSongList(List<BaseSongItemBean> songlist) {
        this.songlist = songlist;
    }
}
