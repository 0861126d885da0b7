/*
 * Gson-filled scene trigger record whose action and pull-front settings are int codes, with their
 * known values given by the constants below. The class exposes getters only, and for three of its
 * five fields.
 */
package com.tencent.wecarflow.bean;

import com.google.gson.annotations.SerializedName;

public class ScenesItem {
    public static final int PULL_FRONT = 1;
    public static final int DO_NOT_PULL_FRONT = 0;
    public static final int IGNORE_PULL_FRONT = -1;

    /**
     * No action constant has the value 2. An absent action_type reads as 0, which equals
     * FEED_BOX_ACTION, and an absent pull_front likewise reads as DO_NOT_PULL_FRONT.
     */
    public static final int SCENE_RADIO_ACTION = 1;
    public static final int FEED_BOX_ACTION = 0;
    public static final int PLAY_SONG_ACTION = 3;
    public static final int IGNORE_ACTION = -1;

    @SerializedName("action_type")
    private int actionType;

    @SerializedName("extra_info")
    private String extraInfo = "";

    @SerializedName("pull_front")
    private int pullFront;

    @SerializedName("scene_code")
    private String sceneCode = "";

    @SerializedName("trigger_type")
    private int triggerType;

    public int getActionType() {
        return actionType;
    }

    public int getPullFront() {
        return pullFront;
    }

    public String getSceneCode() {
        return sceneCode;
    }
}
