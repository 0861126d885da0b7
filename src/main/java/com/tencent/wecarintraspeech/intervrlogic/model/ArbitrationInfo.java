/*
 * Gson-mapped arbitration data: the isInTaiSeriesVr flag, which defaults to false, and
 * currentTaiAppState, kept as a raw JsonObject with no fixed schema.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

@Keep
public class ArbitrationInfo {
    @SerializedName("isInTaiSeriesVr")
    public boolean mIsInTaiSeriesVr = false;

    @SerializedName("currentTaiAppState")
    public JsonObject mCurrentTaiAppState;
}
