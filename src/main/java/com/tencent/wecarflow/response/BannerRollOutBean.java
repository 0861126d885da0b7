/*
 * Models a module reply made of three nested parts: module-level display info, a paged list of
 * content entries, and optional display and jump data for each entry. Gson fills every field
 * through its @SerializedName key, so a Java name such as serviceIdX can differ from its JSON key.
 * Numeric fields are boxed Integer, so an absent key gives null rather than 0, and callers must
 * null-check before unboxing. No method here adds logic; the class only carries the parsed tree to
 * its callers.
 */
package com.tencent.wecarflow.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BannerRollOutBean extends BaseResponseBean{

    /**
     * Null if "moduleBaseInfo" is missing. This key is camelCase while most nested keys are
     * snake_case, so copy keys exactly when adding fields.
     */
    @SerializedName("moduleBaseInfo")
    private ModuleBaseInfoDTO moduleBaseInfo;
    /**
     * Offset and total are Integer here, unlike the int versions in the feed replies, so they stay
     * null when absent and unboxing them into an int throws NullPointerException.
     */
    @SerializedName("offset")
    private Integer offset;
    @SerializedName("total")
    private Integer total;
    /**
     * Entries in payload order, and null when "contents" is absent. This class does not override
     * hasData, so the inherited check reports data on a good errcode even with no entries.
     */
    @SerializedName("contents")
    private List<ContentsDTO> contents;

    /**
     * Returns the stored list itself, so changes made through it change this bean.
     */
    public List<ContentsDTO> getContents() {
        return contents;
    }

    public ModuleBaseInfoDTO getModuleBaseInfo() {
        return moduleBaseInfo;
    }

    public Integer getOffset() {
        return offset;
    }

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
     * Module header parsed from "moduleBaseInfo". String fields stay null when their keys are
     * missing, and the type codes stay raw Integer values, with no mapping in this class.
     */
    public static class ModuleBaseInfoDTO {

        @SerializedName("area_type")
        private Integer areaType;
        @SerializedName("module_id")
        private String moduleId;
        @SerializedName("module_image")
        private String moduleImage;
        @SerializedName("module_sub_title")
        private String moduleSubTitle;
        @SerializedName("module_title")
        private String moduleTitle;
        @SerializedName("source_info")
        private String sourceInfo;
        /**
         * The key is camelCase, unlike its snake_case neighbours, so a payload that spells it in
         * snake_case leaves this field null.
         */
        @SerializedName("switchingFrequency")
        private Integer switchingFrequency;
        /**
         * ui_sub_type and ui_type arrive as separate codes; null means the key was absent, not
         * code zero.
         */
        @SerializedName("ui_sub_type")
        private Integer uiSubType;
        @SerializedName("ui_type")
        private Integer uiType;
        /**
         * Declared as List<?>, so Gson builds untyped elements: JSON objects become LinkedTreeMap,
         * numbers Double and strings String. For example, [1, "a"] yields a list holding 1.0 and
         * "a", and callers must cast each element themselves.
         */
        @SerializedName("image_list")
        private List<?> imageList;

        public Integer getAreaType() {
            return areaType;
        }

        public List<?> getImageList() {
            return imageList;
        }

        public String getModuleId() {
            return moduleId;
        }

        public String getModuleImage() {
            return moduleImage;
        }

        public String getModuleSubTitle() {
            return moduleSubTitle;
        }

        public String getModuleTitle() {
            return moduleTitle;
        }

        public String getSourceInfo() {
            return sourceInfo;
        }

        public Integer getSwitchingFrequency() {
            return switchingFrequency;
        }

        public Integer getUiSubType() {
            return uiSubType;
        }

        public Integer getUiType() {
            return uiType;
        }

        public void setAreaType(Integer areaType) {
            this.areaType = areaType;
        }

        public void setImageList(List<?> imageList) {
            this.imageList = imageList;
        }

        public void setModuleId(String moduleId) {
            this.moduleId = moduleId;
        }

        public void setModuleImage(String moduleImage) {
            this.moduleImage = moduleImage;
        }

        public void setModuleSubTitle(String moduleSubTitle) {
            this.moduleSubTitle = moduleSubTitle;
        }

        public void setModuleTitle(String moduleTitle) {
            this.moduleTitle = moduleTitle;
        }

        public void setSourceInfo(String sourceInfo) {
            this.sourceInfo = sourceInfo;
        }

        public void setSwitchingFrequency(Integer switchingFrequency) {
            this.switchingFrequency = switchingFrequency;
        }

        public void setUiSubType(Integer uiSubType) {
            this.uiSubType = uiSubType;
        }

        public void setUiType(Integer uiType) {
            this.uiType = uiType;
        }
    }

    /**
     * One element of "contents". Integer fields go through Gson's int reader, so a value outside
     * the int range or with a fraction, such as 1.5, fails the whole parse with
     * JsonSyntaxException instead of being clamped.
     */
    public static class ContentsDTO {

        @SerializedName("content_play_time")
        private Integer contentPlayTime;
        @SerializedName("cover")
        private String cover;
        /**
         * Nested "display_info" object; it is null when the entry has none.
         */
        @SerializedName("display_info")
        private DisplayInfoDTO displayInfo;
        /**
         * Status values such as favor_status, forbid_favor, playable and subscribe_status stay
         * boxed, with no helper like isFavored. Compare with equals or null-check first:
         * Integer.valueOf(1).equals(getPlayable()) is simply false for null, while unboxing null
         * throws.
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
         * Nested "jump_info" object, which carries the sheet id and the landing index as strings.
         */
        @SerializedName("jump_info")
        private JumpInfoDTO jumpInfo;
        @SerializedName("listen_num")
        private Integer listenNum;
        @SerializedName("media_type")
        private String mediaType;
        @SerializedName("playable")
        private Integer playable;
        /**
         * Key "service_id" is read into serviceIdX. It belongs to this entry and is separate from
         * bindServiceId, which BaseResponseBean reads from the top-level "service_id".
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
         * Kept as a 32-bit Integer, so a payload value above 2147483647 fails parsing rather than
         * wrapping.
         */
        @SerializedName("update_time")
        private Integer updateTime;
        @SerializedName("updated_tracks_count")
        private Integer updatedTracksCount;

        public Integer getContentPlayTime() {
            return contentPlayTime;
        }

        public String getCover() {
            return cover;
        }

        public DisplayInfoDTO getDisplayInfo() {
            return displayInfo;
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

        public JumpInfoDTO getJumpInfo() {
            return jumpInfo;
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

        public void setDisplayInfo(DisplayInfoDTO displayInfo) {
            this.displayInfo = displayInfo;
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

        public void setJumpInfo(JumpInfoDTO jumpInfo) {
            this.jumpInfo = jumpInfo;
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

        /**
         * Parsed from "display_info": a type string plus start and end values. The sample shows -1
         * for both, and because the fields are Integer a missing key gives null, which stays
         * distinct from -1.
         */
        public static class DisplayInfoDTO {
            /**
             * display_type : local_time
             * end_time : -1
             * start_time : -1
             */

            @SerializedName("display_type")
            private String displayType;
            @SerializedName("end_time")
            private Integer endTime;
            @SerializedName("start_time")
            private Integer startTime;

            public String getDisplayType() {
                return displayType;
            }

            public Integer getEndTime() {
                return endTime;
            }

            public Integer getStartTime() {
                return startTime;
            }

            public void setDisplayType(String displayType) {
                this.displayType = displayType;
            }

            public void setEndTime(Integer endTime) {
                this.endTime = endTime;
            }

            public void setStartTime(Integer startTime) {
                this.startTime = startTime;
            }
        }

        /**
         * Both values are Strings though the sample shows numbers. Gson's string reader accepts a
         * JSON number, so 21444 arrives as "21444" and 0 as "0", and callers must parse them back
         * if they need numbers.
         */
        public static class JumpInfoDTO {
            /**
             * content_sheet_id : 21444
             * landing_page_index : 0
             */

            @SerializedName("content_sheet_id")
            private String contentSheetId;
            @SerializedName("landing_page_index")
            private String landingPageIndex;

            public String getContentSheetId() {
                return contentSheetId;
            }

            public String getLandingPageIndex() {
                return landingPageIndex;
            }

            public void setContentSheetId(String contentSheetId) {
                this.contentSheetId = contentSheetId;
            }

            public void setLandingPageIndex(String landingPageIndex) {
                this.landingPageIndex = landingPageIndex;
            }
        }
    }
}
