/*
 * Holds one feed entry parsed by Gson, with plain getters and setters for every field except
 * source_info, which only has a getter.
 */
package com.tencent.wecarflow.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class QQMusicFeedItem {

    @Expose
    private String id; //ID，可以放songlist id
    @Expose
    private String title; //标题
    private String cover; //封面url
    private String from; //来源id
    private String page; // 所属module的id
    private String tabTitle;
    /**
     * The JSON key item_type lands in subType, so renaming the field keeps the mapping but
     * changing the annotation breaks it.
     */
    @SerializedName(value = "item_type")
    private String subType;
    /**
     * Has no setter, so only deserialization or code in this class can set it.
     */
    private String source_info;

    public String getSource_info() {
        return source_info;
    }

    /**
     * 媒体类型
     */
    @SerializedName(value = "media_type")
    private String mediaType;

    @SerializedName("service_id")
    private String serviceId;

    /**
     * The subscribe_count value is kept as a String, so callers must parse it before doing
     * arithmetic.
     */
    @SerializedName("subscribe_count")
    private String listenNumber; // 收听量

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
