/*
 * A plain Gson-mapped holder of an item's shared details (cover, title, type, id, subscribe and
 * favourite state, timestamps and an unplayable message), with getters and setters that only read
 * and write these fields. Most fields use their JSON key as their name, and @SerializedName maps
 * the camel-case ones.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

public class BasicInfoBean {

    String cover;
    String title;
    String item_type;
    String id;
    String from;
    @SerializedName("sub_title")
    String subTitle;
    int subscribe_status;
    int subscribe_count;
    String tags;
    int service_id;
    @SerializedName("source_info")
    String sourceInfo;
    int favor_status;
    /**
     * The JSON key "forbid_favor" fills this field; its raw int is returned as it stands.
     */
    @SerializedName(value = "forbid_favor")
    private int forbidFavor;


    /**
     * Both timestamps are kept as raw longs from the JSON; nothing here converts or checks their
     * units.
     */
    long update_time;
    long content_play_time;
    @SerializedName("unplayable_msg")
    String unplayableMsg;

    public String getCover() {
        return cover;
    }

    public String getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public long getContentPlayTime() {
        return content_play_time;
    }

    public int getFavorStatus() {
        return favor_status;
    }

    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return update_time;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getSubscribe_count() {
        return subscribe_count;
    }

    public String getTags() {
        return tags;
    }

    public int getSubscribeStatus() {
        return subscribe_status;
    }

    public String getItemType() {
        return item_type;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public int getServiceId() {
        return service_id;
    }

    /**
     * Despite the "is" prefix, this returns the stored int unchanged, not a boolean, so callers
     * compare the value themselves.
     */
    public int isForbidFavor(){
        return forbidFavor;
    }

    public void setUpdateTime(long update_time) {
        this.update_time = update_time;
    }

    public void setContentPlayTime(long content_play_time) {
        this.content_play_time = content_play_time;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setForbidFavor(int forbidFavor) {
        this.forbidFavor = forbidFavor;
    }

    public void setFavorStatus(int favorStatus) {
        favor_status = favorStatus;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        subscribe_status = subscribeStatus;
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

    public void setItemType(String itemType) {
        item_type = itemType;
    }

    public void setServiceId(int serviceId) {
        service_id = serviceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }
}
