/*
 * Gson-mapped description of one app. The version name is mapped under the key "version", the
 * version code is kept as a string, and missing keys stay null.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AppInfo {
    @SerializedName("atomicVersion")
    public String mAtomicVersion;

    @SerializedName("packageName")
    public String mPackageName;

    @SerializedName("version")
    public String mVersionName;

    @SerializedName("versionCode")
    public String mVersionCode;
}
