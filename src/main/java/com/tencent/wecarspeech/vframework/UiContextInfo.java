/*
 * Gson maps the JSON keys pagePath, appId and layout to these fields; layout holds the page's list
 * of views.
 */
package com.tencent.wecarspeech.vframework;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class UiContextInfo {

    @SerializedName("pagePath")
    public String mPagePath;
    @SerializedName("appId")
    public String mAppId;

    @SerializedName("layout")
    public List<UiViewInfo> mUiViews;

}
