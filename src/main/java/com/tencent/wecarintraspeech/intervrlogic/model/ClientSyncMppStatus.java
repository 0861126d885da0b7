/*
 * Gson-mapped pair of MppInfo entries for the front mini app and the playing mini app.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class ClientSyncMppStatus {
    @SerializedName("frontMiniApp")
    public MppInfo mFrontMiniApp;
    @SerializedName("playingMiniApp")
    public MppInfo mPlayingMiniApp;
}
