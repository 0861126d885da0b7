/*
 * One recommendation entry whose getters reconcile pairs of fields: id and docid, item_type and
 * subType, cover and image, media_type and type. Each getter prefers one field of the pair and
 * falls back to the other, and the matching setter writes the preferred field, so a value set here
 * is what the next read returns.
 */
package com.tencent.wecarflow.net.network.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FindRecommendItem {

    @Expose
    String id;
    String docid;
    String type;
    String media_type;
    String image;
    String cover;
    @Expose
    String title;
    String desc;
    int favor_status;
    String from;
    String source_info;
    /**
     * Gson maps JSON subscribe_count to listenNumber and service_id to serviceId.
     */
    @SerializedName("subscribe_count") private String listenNumber;
    @SerializedName("service_id") private String serviceId;
    private long update_time;
    /*
     * 兼容新老数据标签
     * 新：item_type 老：subType
     */
    private String subType;

    String item_type;

    public String getDocid() {
        // TextUtils.isEmpty treats null and "" alike: id "" with docid "a" yields "a", while
        // setDocid("b") fills id, so the result becomes "b".
        return TextUtils.isEmpty(id) ? docid : id;
    }

    public void setDocid(String docid) {
        this.id = docid;
    }

    public int getFavorStatus() {
        return favor_status;
    }

    public void setFavorStatus(int favor_status) {
        this.favor_status = favor_status;
    }

    public long getUpdateTime() {
        return update_time;
    }

    public void setUpdateTime(long update_time) {
        this.update_time = update_time;
    }

    public String getSubType() {
        // item_type wins unless it is null or empty; subType is the fallback.
        return !TextUtils.isEmpty(item_type) ? item_type : subType;
    }

    public String getListenNumber() {
        return listenNumber;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setListenNumber(String listenNumber) {
        this.listenNumber = listenNumber;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getDesc() {
        return desc;
    }

    public String getFrom() {
        return from;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        // Only null falls back to image; an empty cover "" is returned as it is.
        return cover == null ? image : cover;

    }

    public void setType(String type) {
        this.type = type;
        // Writes both fields, so getType returns the new value whichever field it prefers.
        this.media_type = type;
    }

    public String getType() {
        return media_type == null ? type : media_type;

    }

    public void setImage(String image) {
        this.cover = image;
    }


}
