/*
 * Carries the launch page payload as two optional Gson-bound blocks: a content item under
 * "content_item" and a music recommendation under "music_rec_item". Either one is left null when
 * its key is missing from the response. Both nested classes only hold values behind getters and
 * setters.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

public class LaunchPageMetaDataResponse extends BaseResponseBean {

    /**
     * Stays null if the response has no "content_item" object, so callers of getContentItem must
     * check before reading its fields.
     */
    @SerializedName("content_item")
    private ContentItemDTO contentItem;

    /**
     * Stays null if "music_rec_item" is absent. The two blocks are parsed independently, so either
     * one, both or neither may be present.
     */
    @SerializedName("music_rec_item")
    private MusicRecModuleItem musicRecModuleItem;

    public ContentItemDTO getContentItem() {
        return contentItem;
    }

    public MusicRecModuleItem getMusicRecModuleItem() {
        return musicRecModuleItem;
    }

    public void setContentItem(ContentItemDTO contentItem) {
        this.contentItem = contentItem;
    }

    public void setMusicRecModuleItem(MusicRecModuleItem musicRecModuleItem) {
        this.musicRecModuleItem = musicRecModuleItem;
    }

    /**
     * Every numeric field here is a boxed Integer, so a key absent from the JSON leaves null
     * rather than 0. Unboxing a getter such as getPlayable() or getFavorStatus() into an int
     * throws NullPointerException when that key was missing.
     */
    public static class ContentItemDTO {
        @SerializedName("content_play_time")
        private Integer contentPlayTime;
        @SerializedName("cover")
        private String cover;
        @SerializedName("desc")
        private String desc;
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
        @SerializedName("listen_num")
        private Integer listenNum;
        @SerializedName("media_type")
        private String mediaType;
        @SerializedName("playable")
        private Integer playable;
        /**
         * The field name serviceIdX has no effect on parsing. Only the annotation value
         * "service_id" decides which JSON key Gson reads, so the field can be renamed but the
         * annotation string cannot.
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
        @SerializedName("tags")
        private String tags;
        @SerializedName("title")
        private String title;
        /**
         * updateTime and the other counters are 32-bit Integers. A JSON number outside the int
         * range makes Gson fail while parsing the whole response, not just this field.
         */
        @SerializedName("update_time")
        private Integer updateTime;
        @SerializedName("updated_tracks_count")
        private Integer updatedTracksCount;
        /**
         * Getters hand back the stored reference unchanged, including null for any key the server
         * omitted. There is no defaulting as in other beans of this package.
         */
        public Integer getContentPlayTime() {
            return contentPlayTime;
        }

        public String getCover() {
            return cover;
        }

        public String getDesc() {
            return desc;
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

        public void setDesc(String desc) {
            this.desc = desc;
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

    public static class MusicRecModuleItem {
        private String item_cover;
        private String item_id;
        private String item_name;
        private String item_icon;
        private String item_type;
        /**
         * The "" initializer runs through the implicit no-arg constructor, so source_info is
         * non-null when the key is absent. An explicit JSON null, or setSource_info(null), still
         * overwrites it with null.
         */
        private String source_info = "";
        public String getItem_cover() {
            return item_cover;
        }

        public String getItem_icon() {
            return item_icon;
        }

        public String getItem_id() {
            return item_id;
        }

        public String getItem_name() {
            return item_name;
        }

        public String getItem_type() {
            return item_type;
        }

        public String getSource_info(){
            return source_info;
        }

        public void setItem_cover(String item_cover) {
            this.item_cover = item_cover;
        }

        public void setItem_icon(String item_icon) {
            this.item_icon = item_icon;
        }

        public void setItem_id(String item_id) {
            this.item_id = item_id;
        }

        public void setItem_name(String item_name) {
            this.item_name = item_name;
        }

        public void setItem_type(String item_type) {
            this.item_type = item_type;
        }

        public void setSource_info(String sourceInfo){
            this.source_info = sourceInfo;
        }
    }
}
