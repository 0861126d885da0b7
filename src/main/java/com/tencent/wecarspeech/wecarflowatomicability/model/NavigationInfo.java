/*
 * Carries a navigation code, name and status mapped by Gson. setNavigationStatus takes this type
 * and queryNavigationInfo returns it.
 */
package com.tencent.wecarspeech.wecarflowatomicability.model;

import com.google.gson.annotations.SerializedName;

/**
 * 导航信息
 */
public class NavigationInfo {

    @SerializedName("navCode")
    public int navCode;

    @SerializedName("navName")
    public String navName;

    @SerializedName("navStatus")
    public int navStatus;
}
