package com.tencent.wecarflow.net.network.bean;



import com.tencent.wecarflow.bean.SongListItemBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

/**
 * Exposes only the first entry of the song list, with defaults when the list is null or empty.
 */
public class WxSongListResponseBean extends BaseResponseBean {
    private List<SongListItemBean> data;

    public void setData(List<SongListItemBean> data) {
        this.data = data;
    }

    /**
     * For example, data holding [item with diss_id 42, …] gives 42, while null or [] gives 0.
     */
    public long getILikeId() {
        return (data == null || data.isEmpty()) ? 0 : data.get(0).diss_id;
    }

    public String getISourceInfo() {
        // This can still return null if the first item has no sourceInfo.
        return (data == null || data.isEmpty()) ? "" : data.get(0).sourceInfo;
    }
}
