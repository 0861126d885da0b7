/*
 * Gson model of one application's version name and package name, kept under @Keep.
 */
package com.tencent.wecarspeech.dmatomicx.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AppInfo {
    @SerializedName("version")
    public String mVersionName;

    @SerializedName("packageName")
    public String mPackageName;
}
