/*
 * Holds song-list category tabs; the field has no @SerializedName, so Gson fills it only from a
 * JSON key spelled exactly songListCategoryTabs.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.SongListCategoryTab;

import java.util.List;

public class GetSongListCateGoryResponse extends BaseResponseBean {
    private List<SongListCategoryTab> songListCategoryTabs;

    public List<SongListCategoryTab> getSongListCategoryTabs() {
        return this.songListCategoryTabs;
    }

    public void setSongListCategoryTabs(List<SongListCategoryTab> songListCategoryTabs) {
        this.songListCategoryTabs = songListCategoryTabs;
    }
}
