/*
 * Holds the parameters of a jump request as fourteen public String fields and offers a fluent
 * Builder to fill them. Every value is a String, including the count-like bannerNum and the three
 * time fields, so any parsing is up to the reader. The Builder keeps private copies of the same
 * fields, and build copies each of them into a fresh JumpParam. Fields that were never set stay
 * null. The fields stay public and mutable after build.
 */
package com.tencent.wecarflow.launchparam;

import androidx.annotation.Keep;

import org.jetbrains.annotations.NotNull;

@Keep
public class JumpParam {
    public String jumpFrom;
    public String contentId;
    public String jumpType;
    public String itemType;
    public String sourceInfo;
    public String activityId;
    public String title;
    public String bannerNum;
    public String tag;
    public String displayTime;
    public String startTime;
    public String endTime;
    public String jumpDesc;
    public String cardType;

    /**
     * Each setter stores one value and returns this same Builder, so calls can be chained in any
     * order; a later call to the same setter overwrites the earlier value.
     */
    public static class Builder {
        private String jumpFrom;
        private String contentId;
        private String jumpType;
        private String itemType;
        private String sourceInfo;
        private String activityId;
        private String title;
        private String bannerNum;
        private String tag;
        private String displayTime;
        private String startTime;
        private String endTime;
        private String jumpDesc;
        private String cardType;

        public Builder setCardType(String cardType) {
            this.cardType = cardType;
            return this;
        }

        public Builder setActivityId(String activityId) {
            this.activityId = activityId;
            return this;
        }

        public Builder setBannerNum(String bannerNum) {
            this.bannerNum = bannerNum;
            return this;
        }

        /**
         * build can be called more than once, and each call returns a new JumpParam from the
         * current values. A new field has to be added to JumpParam, to the Builder, and to the
         * copy list here.
         */
        public JumpParam build() {
            JumpParam jumpParam = new JumpParam();
            jumpParam.jumpFrom = jumpFrom;
            jumpParam.contentId = contentId;
            jumpParam.jumpType = jumpType;
            jumpParam.itemType = itemType;
            jumpParam.sourceInfo = sourceInfo;
            jumpParam.activityId = activityId;
            jumpParam.title = title;
            jumpParam.bannerNum = bannerNum;
            jumpParam.tag = tag;
            jumpParam.displayTime = displayTime;
            jumpParam.startTime = startTime;
            jumpParam.endTime = endTime;
            jumpParam.jumpDesc = jumpDesc;
            jumpParam.cardType = cardType;
            return jumpParam;
        }

        public Builder setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public Builder setDisplayTime(String displayTime) {
            this.displayTime = displayTime;
            return this;
        }

        public Builder setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder setItemType(String itemType) {
            this.itemType = itemType;
            return this;
        }

        public Builder setJumpDesc(String jumpDesc) {
            this.jumpDesc = jumpDesc;
            return this;
        }

        public Builder setJumpFrom(@NotNull String jumpFrom) {
            this.jumpFrom = jumpFrom;
            return this;
        }

        public Builder setJumpType(String jumpType) {
            this.jumpType = jumpType;
            return this;
        }

        public Builder setSourceInfo(String sourceInfo) {
            this.sourceInfo = sourceInfo;
            return this;
        }

        public Builder setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
    }
}
