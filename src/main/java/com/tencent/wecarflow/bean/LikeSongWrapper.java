/*
 * Adds one page of liked songs and a BasicInfoBean to LikeDataWrapper. The list field is songList,
 * but its accessors are named getLikeSongList and setLikeSongList.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import java.util.List;

public class LikeSongWrapper extends LikeDataWrapper{
    private List<BaseSongItemBean> songList;
    private BasicInfoBean basicInfo;

    public BasicInfoBean getBasicInfo() {
        return basicInfo;
    }

    public List<BaseSongItemBean> getLikeSongList() {
        return songList;
    }

    public void setBasicInfo(BasicInfoBean basicInfo) {
        this.basicInfo = basicInfo;
    }

    public void setLikeSongList(List<BaseSongItemBean> songList) {
        this.songList = songList;
    }

    @NonNull
    @Override
    public String toString() {
        // Never touches the song list, so a null list cannot break this method.
        return super.toString() +
            ", offset: " + offset +
            ", totalCount: " + totalCount;
    }
}
