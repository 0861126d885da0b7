/*
 * Gson-mapped snapshot of four MppInfo slots: the current and previous front mini app, and the
 * current and previous playing one. The last slot's key is "lastPlayMiniApp".
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class FullMppStatus {
    @SerializedName("frontMiniApp")
    public MppInfo mFrontMiniApp;

    @SerializedName("lastFrontMiniApp")
    public MppInfo mLastFrontMiniApp;

    @SerializedName("playingMiniApp")
    public MppInfo mPlayingMiniApp;

    @SerializedName("lastPlayMiniApp")
    public MppInfo mLastPlayingMiniApp;
}
