/*
 * Wraps an album's programme list with total and offset values. It also holds a BasicInfoBean
 * whose title, cover, source, tags, subscriber count and service id are read through getters that
 * check it for null.
 */
package com.tencent.wecarflow.network.bean;


import com.tencent.wecarflow.bean.BasicInfoBean;
import java.util.List;

public class RadioProgramResponseBean extends BaseResponseBean {

    int total;
    int offset;
    BasicInfoBean basic_info;

    List<AlbumProgramBean> show_list;

    public List<AlbumProgramBean> getShowList() {
        return show_list;
    }

    /**
     * When basic_info is null, the string getters return an empty string and getSubscribe_count
     * returns 0, so callers need no null check of their own.
     */
    public String getTitle() {
        return basic_info != null ? basic_info.getTitle() : "";
    }

    public String getCover() {
        return basic_info != null ? basic_info.getCover() : "";
    }

    public String getFrom() {
        return basic_info != null ? basic_info.getFrom() : "";
    }

    public String getTags() {
        return basic_info != null ? basic_info.getTags() : "";
    }

    public int getTotal() {
        return total;
    }

    public int getOffset() {
        return offset;
    }

    public int getSubscribe_count() {
        return basic_info != null ? basic_info.getSubscribe_count() : 0;
    }

    public BasicInfoBean getBasic_info() {
        return basic_info;
    }

    /**
     * Prefers the service id from basic_info and falls back to the inherited value only when
     * basic_info is null.
     */
    @Override
    public int getServiceId() {
        return basic_info != null ? basic_info.getServiceId() :
                super.getServiceId();

    }
}
