/*
 * Holds a navigation target that Gson reads from JSON: a landing page index and a content sheet
 * id, each mapped from a snake_case key, plus a boolean jumped flag. Being Serializable, instances
 * can also pass through Java serialization.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述 content中的跳转信息
 * <p>
 */
public class JumpInfo implements Serializable {

    /**
     * 跳转页面index
     */
    @SerializedName(value = "landing_page_index")
    private String landingPageIndex;

    /**
     * 跳转附加数据content_sheet_id
     */
    @SerializedName(value = "content_sheet_id")
    private String contentSheetId;

    /**
     * Has no SerializedName, so under Gson's default naming it maps from a key spelled "jumped",
     * and it starts false.
     */
    private boolean jumped;

    public String getContentSheetId() {
        return contentSheetId;
    }

    public String getLandingPageIndex() {
        return landingPageIndex;
    }

    public boolean isJumped() {
        return jumped;
    }

    public void setContentSheetId(String contentSheetId) {
        this.contentSheetId = contentSheetId;
    }

    public void setJumped(boolean jumped) {
        this.jumped = jumped;
    }

    public void setLandingPageIndex(String landingPageIndex) {
        this.landingPageIndex = landingPageIndex;
    }

    @Override
    public String toString() {
        // Prints the two strings under their JSON key names and leaves jumped out.
        return "JumpInfo{" +
                "landing_page_index='" + landingPageIndex + '\'' +
                ", content_sheet_id='" + contentSheetId + '\'' +
                '}';
    }
}
