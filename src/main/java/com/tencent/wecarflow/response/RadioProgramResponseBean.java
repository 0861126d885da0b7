/*
 * Holds a radio program page: basic info about the album, a list of shows, the paging offset and
 * total, and a sort string. Most getters read through basic_info and fall back to "" or the base
 * value when it is null, so callers need not test it themselves.
 */
package com.tencent.wecarflow.response;

import com.tencent.wecarflow.bean.AlbumProgramBean;
import com.tencent.wecarflow.bean.BasicInfoBean;

import java.util.List;

/**
 * @Description 页面信息
 */
public class RadioProgramResponseBean extends BaseResponseBean{
        /**
     * basic_info : {}
     * show_list : [{}]
     * offset : 0
     * total : 0
     * sort : string
     */

    BasicInfoBean basic_info;
    List<AlbumProgramBean> show_list;
    int offset;
    int total;
    String sort;

    public BasicInfoBean getBasicInfo() {
        return basic_info;
    }

    @Override
    public int getBindServiceId() {
        // Prefers the service id from basic_info; without basic_info the base class's own value is
        // used.
        return basic_info != null ? basic_info.getServiceId() : super.getBindServiceId();
    }

    public String getCover() {
        return basic_info != null ? basic_info.getCover() : "";
    }

    public String getFrom() {
        return basic_info != null ? basic_info.getFrom() : "";
    }
    public int getOffset() {
        return offset;
    }

    public List<AlbumProgramBean> getShowList() {
        return show_list;
    }

    public String getSort() {
        // Turns a missing sort into "" so callers can compare it without a null check.
        return  sort == null ? "" : sort;
    }

    public String getTitle() {
        return basic_info != null ? basic_info.getTitle() : "";
    }

    public int getTotal() {
        return total;
    }

    public String getUnplayableMsg() {
        return basic_info != null ? basic_info.getUnplayableMsg() : "";
    }

    /**
     * 是否已订阅
     * @return 订阅状态 true已订阅 false未订阅
     */
    public boolean isFavored() {
        // Subscribed only when basic_info exists and its subscribe status is exactly 1; any other
        // status, or no basic_info, counts as not subscribed.
        return basic_info != null && basic_info.getSubscribeStatus() == 1;
    }

    public void setBasic_info(BasicInfoBean basic_info) {
        this.basic_info = basic_info;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setShow_list(List<AlbumProgramBean> show_list) {
        this.show_list = show_list;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
