package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.tencent.wecarspeech.vframework.UiViewInfo;

import java.util.List;

/**
 * UI context of one page: its path, view layout and owning app id.
 */
@Keep
public class UiContextInfo {
    @SerializedName("pagePath")
    public String mPagePath;

    @SerializedName("layout")
    public List<UiViewInfo> mUiViews;

    @SerializedName("appId")
    public String mAppId;
}
