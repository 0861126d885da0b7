/*
 * A read-only Gson bean: group id, name and source info, each null when its key is missing.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A group of rank lists (a secondary tab of the rank page).
 */
public class TopListGroupInfo {
    /**
     * Typed as String, so Gson keeps a numeric group_id as text.
     */
    @SerializedName("group_id")
    private String groupId;

    @SerializedName("group_name")
    private String groupName;

    @SerializedName("source_info")
    private String sourceInfo;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getSourceInfo() {
        return sourceInfo;
    }
}
