/*
 * Holds one content entry, either a card or an audio item, which Gson fills from JSON through the
 * SerializedName keys, while the remaining fields are set through setters. mediaType and itemType
 * together decide whether the entry is a banner card or an advertisement card. jumpInfo supplies
 * the content sheet id and landing page index, and effectivePeriod carries the display window that
 * DisplayEffectivePeriod.isValid checks. Most members are plain accessors, so an instance is built
 * either by Gson or step by step through its setters.
 */
package com.tencent.wecarflow.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentItem {

    @SerializedName("favor_status")
    private int favorStatus;

    @SerializedName("cover")
    private String cover;

    @SerializedName("desc")
    private String desc;
    @SerializedName("tags")
    private String tags;

    @SerializedName("title")
    private String title;

    @SerializedName("subscribe_count")
    private int subscribeCount;

    @SerializedName("subscribe_status")
    private int subscribeStatus;

    @SerializedName("sub_num")
    private long subNum;

    @SerializedName("service_id")
    private int serviceId;
    /**
     * Neither cover field has a SerializedName key, so they stay null unless setHorizontalCover or
     * setVerticalCover is called; setCover never touches them.
     */
    private String horizontalCover; // 横板图片
    private String verticalCover; // 竖版图片
    // 一次只返回一个的id, 对应songs和schema, schema， 对应docid
    @SerializedName("id")
    private String id;

    /**
     * Compared against "card" in isOperationCard and isAdvertCard; any other value, including
     * null, makes both return false.
     */
    @SerializedName("media_type")
    //card, audio
    private String mediaType;

    /**
     * Read together with mediaType; only ContentItemType.BANNER or ContentItemType.ADVERTISEMENT
     * turn one of the card checks true.
     */
    @SerializedName("item_type")
    //card下 card_type， audio下audio_type, 有banner，advertisement两种
    private String itemType;

    /**
     * May be null; getContentSheetId and getLandingPageIndex then return an empty string instead
     * of failing.
     */
    @SerializedName("jump_info")
    private JumpInfo jumpInfo;

    // 内容是否可播放 0:播放， 1:无版权，广告粒度 2:直播close，直播间粒度 3.直播已下线, 直播间粒度 4.直播涉黄，直播间粒度
    //本地新增 255: status字段意外的值
    private int playable;
    // 出错时要toast提示的语句(直接用该字段，已加好提示语）；playable=0时此值为null
    @SerializedName("unplayable_msg")
    private String unplayableMsg;

    @SerializedName("author_name")
    private String authorName;

    /**
     * Null when the key is absent, so callers must null-check it before calling isValid.
     */
    @SerializedName("display_info")
    private DisplayEffectivePeriod effectivePeriod;

    @SerializedName("from")
    private String from;

    public String cover_day;

    public List<String> author_names;

    // 歌单接口返回使用
    @SerializedName("listen_num")
    private long listenNum = 0;

    @SerializedName("update_time")
    private long updateTime = 0;

    /**
     * Initialised to an empty string, so a freshly constructed item returns "" from getSourceInfo
     * until a value is set.
     */
    @SerializedName("source_info")
    private String sourceInfo = "";

    @SerializedName("content_play_time")
    private long contentPlayTime = 0;

    /**
     * 用于描述card的副标题（区别于title主标题）
     */
    public String sub_title;

    /**
     * Starts at 0 on a new instance and is only changed by parsing or setUpdatedTracksCount.
     */
    @SerializedName("updated_tracks_count")
    private int updatedTracksCount = 0;

    public String getAuthorName() {
        return authorName;
    }

    /**
     * Delegates to jumpInfo when it is present; with no jumpInfo the result is "", never null from
     * this method.
     */
    public String getContentSheetId() {
        return jumpInfo != null ? jumpInfo.getContentSheetId() : "";
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public String getCover() {
        return cover;
    }

    /**
     * Same null-safe delegation as getContentSheetId, returning "" when jumpInfo is missing.
     */
    public String getLandingPageIndex() {
        return jumpInfo != null ? jumpInfo.getLandingPageIndex() : "";
    }

    public String getDesc() {
        return desc;
    }

    public String getTags() {
        return tags;
    }

    public String getTitle() {
        return title;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public int getSubscribeStatus() {
        return subscribeStatus;
    }

    public long getSubNum() {
        return subNum;
    }

    public int getServiceId() {
        return serviceId;
    }

    /**
     * Writes only horizontalCover; the parameter name aside, the main cover field is left
     * unchanged.
     */
    public void setHorizontalCover(String cover) {
        this.horizontalCover = cover;
    }

    public void setVerticalCover(String cover) {
        this.verticalCover = cover;
    }

    public String getHorizontalCover() {
        return horizontalCover;
    }

    public String getVerticalCover() {
        return verticalCover;
    }


    public int getPlayable() {
        return playable;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public long getContentPlayTime() {
        return contentPlayTime;
    }

    public int getFavorStatus() {
        return favorStatus;
    }

    public void setFavorStatus(int favorStatus) {
        this.favorStatus = favorStatus;
    }

    /**
     * Returns null when the JSON omits id and setId has not been called.
     */
    @Nullable
    public String getId() {
        return id;
    }

    /**
     * 是否为banner类型卡片
     * @return true是
     */
    public boolean isOperationCard() {
        // TextUtils.equals treats two nulls as equal and one null as unequal, so no null check is
        // needed; mediaType "card" with itemType "banner" gives true, while "audio" with "banner"
        // gives false.
        return TextUtils.equals("card",mediaType) && TextUtils.equals(ContentItemType.BANNER,itemType);
    }

    /**
     * 是否为广告卡片
     * @return true是
     */
    public boolean isAdvertCard() {
        // Same two-part check as isOperationCard, but against ContentItemType.ADVERTISEMENT; an
        // item can never pass both checks at once.
        return TextUtils.equals("card",mediaType) && TextUtils.equals(ContentItemType.ADVERTISEMENT,itemType);
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Changes only cover; horizontalCover and verticalCover keep their own values.
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * playable has no SerializedName key, so this setter is the explicit way to assign the
     * playability code.
     */
    public void setPlayable(int playable) {
        this.playable = playable;
    }

    public void setJumpInfo(JumpInfo jumpInfo) {
        this.jumpInfo = jumpInfo;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }

    public String getFrom() {
        return from;
    }

    public void setSourceInfo(String sourceInfo) {
        this.sourceInfo = sourceInfo;
    }

    public void setContentPlayTime(long contentPlayTime) {
        this.contentPlayTime = contentPlayTime;
    }

    public void setSubscribeStatus(int subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getListenNum() {
        return listenNum;
    }

    /**
     * Can return null, unlike the two jump-info helpers, which fall back to "".
     */
    public JumpInfo getJumpInfo() {
        return jumpInfo;
    }

    public void setListenNum(long listenNum) {
        this.listenNum = listenNum;
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setSubNum(long subNum) {
        this.subNum = subNum;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public DisplayEffectivePeriod getEffectivePeriod() {
        return effectivePeriod;
    }

    public void setEffectivePeriod(DisplayEffectivePeriod effectivePeriod) {
        this.effectivePeriod = effectivePeriod;
    }

    public int getUpdatedTracksCount() {
        return updatedTracksCount;
    }

    public void setUpdatedTracksCount(int updatedTracksCount) {
        this.updatedTracksCount = updatedTracksCount;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
