/*
 * Playlist page response holding basic info, one page of songs, and the total and offset. Title
 * and cover fall back to empty strings when basic info is absent.
 */
package com.tencent.wecarflow.network.bean;



import com.tencent.wecarflow.bean.BasicInfoBean;
import com.tencent.wecarflow.bean.BaseSongItemBean;
import java.util.List;

public class PlayListResponseBean extends BaseResponseBean {
    BasicInfoBean basic_info;
    List<BaseSongItemBean> song_list;
    int total;
    int offset;

    public String getTitle(){
        return basic_info != null ? basic_info.getTitle() : "";
    }

    public String getCover() {
        return basic_info != null ? basic_info.getCover() : "";
    }

    public int getTotal() {
        return total;
    }

    public List<BaseSongItemBean> getSongList() {
        return song_list;
    }

    public int getOffset() {
        return offset;
    }

    public BasicInfoBean getBasic_info() {
        return basic_info;
    }

    /**
     * Uses the service id from basic info, falling back to the base response's value when basic
     * info is null.
     */
    @Override
    public int getServiceId() {
        return basic_info != null ? basic_info.getServiceId() : super.getServiceId();
    }
}
