/*
 * Gson-mapped id and name of one mini app under the keys appId and appName; the only constructor
 * sets both.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class MppInfo {
    @SerializedName("appId")
    public String mMppId;
    @SerializedName("appName")
    public String mMppName;

    public MppInfo(String mppId, String mppName) {
        this.mMppId = mppId;
        this.mMppName = mppName;
    }
}
