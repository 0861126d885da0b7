/*
 * Holds eleven string fields that are joined, in a fixed order, into one underscore-separated
 * name. Every field starts as the four-character string null. Values can be set on an instance
 * directly or collected on the nested Builder and copied over in build. toString produces the name
 * from whatever the fields hold at the time it is called.
 */
package com.tencent.taes.cos;

import androidx.annotation.NonNull;

public class CosFileName {
    /**
     * Default for every field, so a freshly constructed instance prints eleven segments of the
     * text null instead of empty segments.
     */
    private static final String NULL = "null";
    private String appVer;
    private String channel;
    private String deviceId;
    private String endTime;
    private String key0;
    private String key1;
    private String pkgName;
    private String startTime;
    private String taskId;
    private String userId;
    private String wecarId;

    /**
     * Collects values through fluent setters that each return the same Builder, so calls chain;
     * nothing is checked or copied until build.
     */
    public static class Builder {
        private String appVer;
        private String channel;
        private String deviceId;
        private String endTime;
        private String key0;
        private String key1;
        private String pkgName;
        private String startTime;
        private String taskId;
        private String userId;
        private String wecarId;

        public Builder appVer(String appVer) {
            this.appVer = appVer;
            return this;
        }

        /**
         * Calls every setter, including for fields never set on the Builder, so those fields get a
         * Java null instead of the constructor's "null" string. Their getters then return null,
         * but toString still prints "null", because string concatenation renders a null reference
         * that way.
         */
        public CosFileName build() {
            CosFileName cosFileName = new CosFileName();
            cosFileName.setTaskId(this.taskId);
            cosFileName.setKey0(this.key0);
            cosFileName.setKey1(this.key1);
            cosFileName.setChannel(this.channel);
            cosFileName.setWecarId(this.wecarId);
            cosFileName.setUserId(this.userId);
            cosFileName.setDeviceId(this.deviceId);
            cosFileName.setPkgName(this.pkgName);
            cosFileName.setAppVer(this.appVer);
            cosFileName.setStartTime(this.startTime);
            cosFileName.setEndTime(this.endTime);
            return cosFileName;
        }

        public Builder channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder endTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Builder key0(String key0) {
            this.key0 = key0;
            return this;
        }

        public Builder key1(String key1) {
            this.key1 = key1;
            return this;
        }

        public Builder pkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

        public Builder startTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder taskId(String taskId) {
            this.taskId = taskId;
            return this;
        }

        public Builder userId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder wecarId(String wecarId) {
            this.wecarId = wecarId;
            return this;
        }
    }

    /**
     * Fills each field with the NULL text so that getters on an instance not built through Builder
     * never return a null reference.
     */
    public CosFileName() {
        this.taskId = NULL;
        this.key0 = NULL;
        this.key1 = NULL;
        this.channel = NULL;
        this.wecarId = NULL;
        this.userId = NULL;
        this.deviceId = NULL;
        this.pkgName = NULL;
        this.appVer = NULL;
        this.startTime = NULL;
        this.endTime = NULL;
    }

    public String getAppVer() {
        return this.appVer;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getKey0() {
        return this.key0;
    }

    public String getKey1() {
        return this.key1;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getWecarId() {
        return this.wecarId;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setKey0(String key0) {
        this.key0 = key0;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setWecarId(String wecarId) {
        this.wecarId = wecarId;
    }

    @Override
    @NonNull
    public String toString() {
        // The order is fixed: taskId, key0, key1, channel, wecarId, userId, deviceId, pkgName,
        // appVer, startTime, endTime. For example, taskId "t1", key0 "a" and nothing else set
        // gives "t1_a_null_null_null_null_null_null_null_null_null", which is 11 segments and 10
        // underscores. Splitting on '_' recovers the fields only when no value itself contains an
        // underscore.
        return this.taskId + "_" + this.key0 + "_" + this.key1 + "_" + this.channel + "_" + this.wecarId + "_" + this.userId + "_" + this.deviceId + "_" + this.pkgName + "_" + this.appVer + "_" + this.startTime + "_" + this.endTime;
    }
}
