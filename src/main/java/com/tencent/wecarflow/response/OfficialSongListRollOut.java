/*
 * Maps a response made of module metadata, a paging offset and total, and a list of content
 * entries, each a nested DTO that mirrors a nested JSON object. Numeric fields use boxed Integer
 * throughout, so a missing key leaves null rather than 0, and any caller that unboxes one must
 * check for null first. Every accessor reads or replaces a single field with no conversion or
 * validation.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 官方歌单
 */
public class OfficialSongListRollOut extends BaseResponseBean {

    /**
     * Parsed from the moduleBaseInfo object; null when the response has none.
     */
    @SerializedName("moduleBaseInfo")
    private ModuleBaseInfoDTO moduleBaseInfo;
    /**
     * Boxed, so a missing offset stays null, and unboxing it into an int throws
     * NullPointerException.
     */
    @SerializedName("offset")
    private Integer offset;
    @SerializedName("total")
    private Integer total;
    /**
     * Each element maps one JSON object of the contents array; the field is null, not an empty
     * list, when the key is absent.
     */
    @SerializedName("contents")
    private List<ContentsDTO> contents;

    public List<ContentsDTO> getContents() {
        return contents;
    }

    public ModuleBaseInfoDTO getModuleBaseInfo() {
        return moduleBaseInfo;
    }

    /**
     * May return null; check for null before using it as a number.
     */
    public Integer getOffset() {
        return offset;
    }

    /**
     * Null when total is missing, which is distinct from a total of 0.
     */
    public Integer getTotal() {
        return total;
    }

    public void setContents(List<ContentsDTO> contents) {
        this.contents = contents;
    }

    public void setModuleBaseInfo(ModuleBaseInfoDTO moduleBaseInfo) {
        this.moduleBaseInfo = moduleBaseInfo;
    }

    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    /**
     * Mirrors the module_* keys and source_info of the nested module object; all six values are
     * kept as strings without any parsing.
     */
    public static class ModuleBaseInfoDTO {

        @SerializedName("module_cover")
        private String moduleCover;
        @SerializedName("module_id")
        private String moduleId;
        @SerializedName("module_name")
        private String moduleName;
        @SerializedName("module_sub_type")
        private String moduleSubType;
        @SerializedName("module_type")
        private String moduleType;
        /**
         * Read from source_info inside the module object; each content entry holds its own
         * separate source_info.
         */
        @SerializedName("source_info")
        private String sourceInfo;

        public String getModuleCover() {
            return moduleCover;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleName() {
            return moduleName;
        }

        public String getModuleSubType() {
            return moduleSubType;
        }

        public String getModuleType() {
            return moduleType;
        }

        public String getSourceInfo() {
            return sourceInfo;
        }

        public void setModuleCover(String moduleCover) {
            this.moduleCover = moduleCover;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public void setModuleName(String moduleName) {
            this.moduleName = moduleName;
        }

        public void setModuleSubType(String moduleSubType) {
            this.moduleSubType = moduleSubType;
        }

        public void setModuleType(String moduleType) {
            this.moduleType = moduleType;
        }

        public void setSourceInfo(String sourceInfo) {
            this.sourceInfo = sourceInfo;
        }
    }

    /**
     * One entry of the contents array. String keys stay String and numeric keys are boxed Integer,
     * so any of them may be null.
     */
    public static class ContentsDTO {

        @SerializedName("content_play_time")
        private Integer contentPlayTime;
        @SerializedName("cover")
        private String cover;
        /**
         * Kept as an Integer exactly as sent; this class gives no meaning to its values, and the
         * same holds for forbid_favor below.
         */
        @SerializedName("favor_status")
        private Integer favorStatus;
        @SerializedName("forbid_favor")
        private Integer forbidFavor;
        @SerializedName("from")
        private String from;
        @SerializedName("id")
        private String id;
        @SerializedName("item_type")
        private String itemType;
        /**
         * listen_num, sub_num and subscribe_count are Integer too, so a count above 2147483647 in
         * the JSON fails to parse.
         */
        @SerializedName("listen_num")
        private Integer listenNum;
        @SerializedName("media_type")
        private String mediaType;
        /**
         * An Integer rather than a boolean, so null, 0 and any other value stay distinct.
         */
        @SerializedName("playable")
        private Integer playable;
        /**
         * The JSON key is service_id; the SerializedName keeps that key fixed whatever the field
         * is called.
         */
        @SerializedName("service_id")
        private Integer serviceIdX;
        @SerializedName("source_info")
        private String sourceInfo;
        @SerializedName("sub_num")
        private Integer subNum;
        @SerializedName("subscribe_count")
        private Integer subscribeCount;
        @SerializedName("subscribe_status")
        private Integer subscribeStatus;
        /**
         * A single String, not a list; any splitting is left to callers.
         */
        @SerializedName("tags")
        private String tags;
        @SerializedName("title")
        private String title;
        /**
         * Must fit in an Integer; an update_time above 2147483647 makes Gson fail on the whole
         * response.
         */
        @SerializedName("update_time")
        private Integer updateTime;
        @SerializedName("updated_tracks_count")
        private Integer updatedTracksCount;

        /**
         * Like every numeric getter here, returns the boxed value, possibly null.
         */
        public Integer getContentPlayTime() {
            return contentPlayTime;
        }

        public String getCover() {
            return cover;
        }

        public Integer getFavorStatus() {
            return favorStatus;
        }

        public Integer getForbidFavor() {
            return forbidFavor;
        }

        public String getFrom() {
            return from;
        }

        public String getId() {
            return id;
        }

        public String getItemType() {
            return itemType;
        }

        public Integer getListenNum() {
            return listenNum;
        }

        public String getMediaType() {
            return mediaType;
        }

        public Integer getPlayable() {
            return playable;
        }

        public Integer getServiceIdX() {
            return serviceIdX;
        }

        public String getSourceInfo() {
            return sourceInfo;
        }

        public Integer getSubNum() {
            return subNum;
        }

        public Integer getSubscribeCount() {
            return subscribeCount;
        }

        public Integer getSubscribeStatus() {
            return subscribeStatus;
        }

        public String getTags() {
            return tags;
        }

        public String getTitle() {
            return title;
        }

        public Integer getUpdateTime() {
            return updateTime;
        }

        public Integer getUpdatedTracksCount() {
            return updatedTracksCount;
        }

        public void setContentPlayTime(Integer contentPlayTime) {
            this.contentPlayTime = contentPlayTime;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setFavorStatus(Integer favorStatus) {
            this.favorStatus = favorStatus;
        }

        public void setForbidFavor(Integer forbidFavor) {
            this.forbidFavor = forbidFavor;
        }

        public void setFrom(String from) {
            this.from = from;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setItemType(String itemType) {
            this.itemType = itemType;
        }

        public void setListenNum(Integer listenNum) {
            this.listenNum = listenNum;
        }

        public void setMediaType(String mediaType) {
            this.mediaType = mediaType;
        }

        public void setPlayable(Integer playable) {
            this.playable = playable;
        }

        public void setServiceIdX(Integer serviceIdX) {
            this.serviceIdX = serviceIdX;
        }

        public void setSourceInfo(String sourceInfo) {
            this.sourceInfo = sourceInfo;
        }

        public void setSubNum(Integer subNum) {
            this.subNum = subNum;
        }

        public void setSubscribeCount(Integer subscribeCount) {
            this.subscribeCount = subscribeCount;
        }

        public void setSubscribeStatus(Integer subscribeStatus) {
            this.subscribeStatus = subscribeStatus;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUpdateTime(Integer updateTime) {
            this.updateTime = updateTime;
        }

        public void setUpdatedTracksCount(Integer updatedTracksCount) {
            this.updatedTracksCount = updatedTracksCount;
        }
    }
}
