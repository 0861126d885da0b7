package com.tencent.wecarflow.bean;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 功能描述 最爱歌单列表
 * <p>
 */
public class LikeSongListWrapper extends LikeDataWrapper {
    private List<LikeSongListItemBean> songLists;
    private int createTotal;

    public void setCreateTotal(int createTotal) {
        this.createTotal = createTotal;
    }

    public List<LikeSongListItemBean> getSongLists() {
        return songLists;
    }

    public void setSongLists(List<LikeSongListItemBean> songLists) {
        this.songLists = songLists;
    }

    @NonNull
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // No ids are appended if songLists is null. Each album id is followed by ", ", and
        // the first id runs straight on after totalCount.
        if (songLists != null) {
            for(LikeSongListItemBean item:songLists){
                builder.append(item.getAlbumId());
                builder.append(", ");
            }
        }
        return super.toString() +
                ", offset: " + offset +
                ", totalCount: " + totalCount +
                builder.toString();
    }
}
