/*
 * Gson-mapped item of a music secondary tab, used for both list entries and detail entries. Most
 * fields keep their JSON names. Four fields are renamed through @SerializedName, and every field
 * is a String, including the subscriber count. Setters exist for every field except source_info,
 * which is only filled from JSON.
 */
package com.tencent.wecarflow.net.network.bean.secondary.music;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description: 二级页tab详情,包含列表页和详情页
 *
 */
public class MusicTabItemBean {

    private String cover;
    private String from;
    @Expose
    private String id;
    @Expose
    private String title;

    /**
     * The JSON subscribe_count value is kept as raw text. Nothing here parses it into a number.
     */
    @SerializedName("subscribe_count")
    private String listenNumber;

    private String page;

    @SerializedName("item_type")
    private String subType;
    private String tabTitle;

    private String source_info;

    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("media_type")
    private String mediaType;


    public String getCover() {
        return cover;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public String getListenNumber() {
        return listenNumber;
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getPage() {
        return page;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getSubType() {
        return subType;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setListenNumber(String listenNumber) {
        this.listenNumber = listenNumber;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
