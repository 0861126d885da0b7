/*
 * A response bean whose two getters read the dissId and the sourceInfo of the first song-list
 * item, returning an empty string when the list is null or empty.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.SongListItemBean;

import java.util.List;

public class WxSongListResponseBean extends BaseResponseBean {
    private List<SongListItemBean> data;

    public String getILikeId() {
        if (data != null && !data.isEmpty()) {
            // Only the first item is read; any later items are ignored.
            return data.get(0).getDissId();
        } else {
            return "";
        }
    }

    public String getISourceInfo() {
        if (data != null && !data.isEmpty()) {
            return data.get(0).getSourceInfo();
        } else {
            return "";
        }
    }

    public void setData(List<SongListItemBean> data) {
        this.data = data;
    }
}
