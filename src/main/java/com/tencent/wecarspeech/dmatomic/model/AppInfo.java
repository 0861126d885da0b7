/*
 * Gson model of one app's package name and version. IntraDmClient keeps these in a map under its
 * app key.
 */
package com.tencent.wecarspeech.dmatomic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 对应水滴sdk中client.app
 */
@Keep
public class AppInfo {
    @SuppressWarnings("WeakerAccess")
    @SerializedName("packageName")
    public String mPackageName;

    @SuppressWarnings("WeakerAccess")
    @SerializedName("version")
    public String mVersionName;
}
