/*
 * Holds an agreement tag: its tag name, its display name, and separate day and night URLs, as
 * plain get/set fields.
 */
package com.tencent.wecarflow.agreement.bean;

import androidx.annotation.Keep;

@Keep
public class AgreementTagBean {

    private String tagName;
    private String displayName;
    private String dayUrl;
    private String nightUrl;

    public String getDayUrl() {
        return dayUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getNightUrl() {
        return nightUrl;
    }

    public String getTagName() {
        return tagName;
    }

    public void setDayUrl(String dayUrl) {
        this.dayUrl = dayUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setNightUrl(String nightUrl) {
        this.nightUrl = nightUrl;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String toString() {
        return "AgreementTagBean{" +
                "tagName=" + tagName+
                ", displayName='" + displayName +
                ", dayUrl=" + dayUrl+
                ", nightUrl=" + nightUrl+'\'' +
                '}';
    }
}
