/*
 * Gson model of settings shared by a result's list: an optional background Audio and a play mode
 * string expected to match one of the constants.
 */
package com.tencent.wecarspeech.clientsdk.utils.semantic;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GlobalInfo {
    /**
     * Candidate values for mPlayMode; the setter accepts any string without checking it.
     */
    public static final String SINGLE_CYCLE = "SINGLE_CYCLE";
    public static final String LIST_CYCLE = "LIST_CYCLE";
    public static final String LIST = "LIST";
    public static final String RANDOM = "RANDOM";

    @SerializedName("backgroundAudio")
    private Audio mBackgroundAudio;
    @SerializedName("playMode")
    private String mPlayMode;

    public Audio getBackgroundAudio() {
        return mBackgroundAudio;
    }

    public String getPlayMode() {
        return mPlayMode;
    }

    public void setBackgroundAudio(Audio backgroundAudio) {
        mBackgroundAudio = backgroundAudio;
    }

    public void setPlayMode(String playMode) {
        mPlayMode = playMode;
    }
}
