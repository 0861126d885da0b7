/*
 * Recommendation entry parsed by Gson and kept from code shrinking by @Keep. Several values exist
 * in two fields (cover and image, id and docid, media_type and type, item_type and subType), and
 * each getter returns the first of the pair that is set. The setters write the preferred field, so
 * values set locally win on read. The card checks and jump-info helpers work the same way as in
 * ContentItem.
 */
package com.tencent.wecarflow.bean;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class FindRecommendItem {

    String type;
    @Expose
    String id;
    String cover;
    @Expose
    String title;
    String desc;
    String from;
    @SerializedName("service_id")
    private String serviceId;
    @SerializedName("subscribe_count")
    private String listenNumber;

    //本地字段
    String image;
    private long update_time;
    String docid;
    int favor_status;
    String source_info;

    String media_type;
    String item_type;

    //用于作为标识是否为主题推荐
    private String subType;

    @SerializedName("display_info")
    private DisplayEffectivePeriod effectivePeriod;

    @SerializedName("jump_info")
    private JumpInfo jumpInfo;

    public String getDesc() {
        return desc;
    }

    public DisplayEffectivePeriod getEffectivePeriod() {
        return effectivePeriod;
    }

    public String getContentSheetId() {
        return jumpInfo != null ? jumpInfo.getContentSheetId() : "";
    }

    public String getLandingPageIndex() {
        return jumpInfo != null ? jumpInfo.getLandingPageIndex() : "";
    }

    public String getFrom() {
        return from;
    }

    /**
     * Prefers id whenever it is non-empty; for example, id "" with docid "d1" returns "d1", and
     * both empty returns docid.
     */
    public String getFindRecommendItemDocid() {
        return !TextUtils.isEmpty(id) ? id : docid;
    }

    public int getFavorStatus() {
        return favor_status;
    }

    public String getImage() {
        // Only a null cover falls back to image; an empty-string cover is returned as it is.
        if (cover == null) {
            return image;
        }
        return cover;
    }

    public String getListenNumber() {
        return listenNumber;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getSource_info() {
        return source_info;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        // Only a null media_type falls back to type; the card checks below read media_type alone.
        if (media_type == null) {
            return type;
        }
        return media_type;
    }

    public long getUpdateTime() {
        return update_time;
    }

    /**
     * 是否为广告卡片
     *
     * @return true是
     */
    public boolean isAdvertCard() {
        return TextUtils.equals("card", media_type) && TextUtils.equals(ContentItemType.ADVERTISEMENT, item_type);
    }

    /**
     * 是否为banner类型卡片
     *
     * @return true是
     */
    public boolean isOperationCard() {
        return TextUtils.equals("card", media_type) && TextUtils.equals(ContentItemType.BANNER, item_type);
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Stores the value in id, which getFindRecommendItemDocid reads first, so the docid field
     * itself is left unchanged.
     */
    public void setDocid(String docid) {
        this.id = docid;
    }

    public void setFavorStatus(int favorStatus) {
        this.favor_status = favorStatus;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * Stores the value in cover, which getImage prefers, leaving the image field untouched.
     */
    public void setImage(String image) {
        this.cover = image;
    }

    public void setListenNumber(String listenNumber) {
        this.listenNumber = listenNumber;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes both fields, so getType returns this value regardless of which field it reads.
     */
    public void setType(String type) {
        this.media_type = type;
        this.type = type;
    }

    public void setUpdateTime(long updateTime) {
        this.update_time = updateTime;
    }

    public String getSubType() {
        // A non-empty item_type wins; otherwise subType is returned, which has no setter here.
        return !TextUtils.isEmpty(item_type) ? item_type : subType;
    }

    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public void setEffectivePeriod(DisplayEffectivePeriod effectivePeriod) {
        this.effectivePeriod = effectivePeriod;
    }

    public void setJumpInfo(JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }
}
