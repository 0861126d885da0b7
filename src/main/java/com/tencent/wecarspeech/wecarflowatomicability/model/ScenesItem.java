/*
 * Describes one scene entry that Gson maps from snake_case JSON keys to camelCase fields. It holds
 * two strings and three int fields.
 */
package com.tencent.wecarspeech.wecarflowatomicability.model;

import com.google.gson.annotations.SerializedName;

public class ScenesItem {
    @SerializedName("scene_code")
    public String sceneCode;

    @SerializedName("trigger_type")
    public int triggerType;

    @SerializedName("action_type")
    public int actionType;

    @SerializedName("pull_front")
    public int pullFront;

    @SerializedName("extra_info")
    public String extraInfo;

    /**
     * Wraps the two string fields in quotes but not the ints, so a null sceneCode prints as the
     * quoted text 'null'.
     */
    @Override
    public String toString() {
        return "ScenesItem{" +
                "sceneCode='" + sceneCode + '\'' +
                ", triggerType=" + triggerType +
                ", actionType=" + actionType +
                ", pullFront=" + pullFront +
                ", extraInfo='" + extraInfo + '\'' +
                '}';
    }
}
