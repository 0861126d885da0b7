/*
 * Gson-mapped VR context. It holds a whole ArbitrationInfo under "appStatusContext", string-keyed
 * UI context entries, and two plain strings.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

@Keep
public class IntraVrContextInfo {
    @SerializedName("appStatusContext")
    public ArbitrationInfo mCurrentTaiAppState;

    @SerializedName("uiContext")
    public Map<String, UiContextInfo> mUiContext;

    @SerializedName("clientMultiTempInfo")
    public String mClientMultiTempInfo;

    @SerializedName("semanticJsonStr")
    public String mSemanticJsonStr;
}
