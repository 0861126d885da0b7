/*
 * Response holding a song list; getSongList returns BeanUtils.filterUnplayableMusic applied to the
 * stored list on each call, not the list given to setSongList.
 */
package com.tencent.wecarflow.network.bean;



import com.tencent.wecarflow.bean.BeanUtils;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import java.util.List;

public class MusicSecondDetailResponseBean extends BaseResponseBean {
    List<BaseSongItemBean> songlist;

    public List<BaseSongItemBean> getSongList(){
        return BeanUtils.filterUnplayableMusic(songlist);
    }

    public void setSongList(List<BaseSongItemBean> songlist){
        this.songlist = songlist;
    }
}
