/*
 * Statistics implementation in which every method has an empty body. Opening, recording values,
 * setting thresholds and identifiers, and scheduling uploads all return at once with no effect. It
 * can stand wherever a Statistics is required and nothing should be collected or sent.
 */
package com.tencent.taeslog;

/**
 * 统计组件禁用
 */
class DisableStatisticsImp implements Statistics {
    @Override
    public void open(long interval) {

    }

    @Override
    public void close() {

    }

    @Override
    public void addStatisticsInfo(String engineId, String key, String value, String moduleId) {

    }

    @Override
    public void startUpload(long uploadDelay) {

    }

    @Override
    public void stopUpload() {

    }

    @Override
    public void initUpload(String wecarId, String channelId, String appName, String version) {

    }

    @Override
    public void setTest(boolean test) {

    }

    @Override
    public void setLinesThreshold(String engineId, long lineSize) {

    }

    @Override
    public void setBytesThreshold(String engineId, long byteSize) {

    }

    @Override
    public void setLinesThreshold(String engineId, String moduleId, long lineSize) {

    }

    @Override
    public void setBytesThreshold(String engineId, String moduleId, long byteSize) {

    }

    @Override
    public void setUserId(String userId) {

    }

    @Override
    public void setDeviceId(String deviceId) {

    }

    @Override
    public void setChannel(String channel) {

    }

    @Override
    public void setWecarId(String wecarId) {

    }
}
