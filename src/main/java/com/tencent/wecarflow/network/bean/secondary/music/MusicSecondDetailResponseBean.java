/*
 * Parsed detail response holding the song list of a secondary music page.
 */
package com.tencent.wecarflow.network.bean.secondary.music;

import com.tencent.wecarflow.network.bean.BaseResponseBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.bean.BeanUtils;
import java.util.List;

/**
 * 二级页面-音乐-歌单/电台详情解析返回bean
 *
 */

public class MusicSecondDetailResponseBean extends BaseResponseBean {

    List<BaseSongItemBean> songlist;

    /**
     * Unplayable songs are filtered out through BeanUtils on each call; the setter and Gson store
     * the unfiltered list in songlist.
     */
    public List<BaseSongItemBean> getSongList() {
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public void setSongList(List<BaseSongItemBean> songList) {
        this.songlist = songList;
    }

}
