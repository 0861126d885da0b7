/*
 * Playlist page response: songs, total and offset, plus a basic-info block whose cover, title and
 * service id are read through null-checked accessors. These fall back to "" or to the base class
 * when the block is absent.
 */
package com.tencent.wecarflow.net.network.bean;




import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import com.tencent.wecarflow.response.BaseResponseBean;
import java.util.List;

public class PlayListResponseBean extends BaseResponseBean {

    public BasicInfoBean getBasic_info() {
        return basic_info;
    }

    public String getCover() {

        if (basic_info != null) {
            return basic_info.getCover();
        } else {
            return "";
        }
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Uses the playlist's own service id; when basic_info is null, the inherited value is
     * returned.
     */
    @Override
    public int getBindServiceId() {
        if (basic_info != null) {
            return basic_info.getServiceId();
        }
        return super.getBindServiceId();
    }

    public List<BaseSongItemBean> getSongList() {
        return song_list;
    }

    public String getTitle() {
        if (basic_info != null) {
            return basic_info.getTitle();
        } else {
            return "";
        }
    }

    public int getTotal() {
        return total;
    }

    BasicInfoBean basic_info;
    List<BaseSongItemBean> song_list;
    int total;
    int offset;
}
