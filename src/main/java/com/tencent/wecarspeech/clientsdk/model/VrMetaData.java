/*
 * Read-only device version data with a voice-mode code. No setter or constructor assigns the
 * fields here; the @SerializedName keys let Gson fill them from versionCode, versionName and
 * vrMode.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 设备端的版本信息
 */
@Keep
public class VrMetaData {
    /**
     * An unfilled mVrMode reads as 0, which is none of these three codes.
     */
    public static final int VR_MODE_UNKNOWN = -1;
    public static final int VR_MODE_NORMAL = 1;
    public static final int VR_MODE_DUPLEX = 2;

    /**
     * 设备端的版本号
     */
    @SerializedName("versionCode")
    private int mVersionCode;

    /**
     * 设备端的版本名
     */
    @SerializedName("versionName")
    private String mVersionName;

    /**
     * 当前WeCarSpeech模式
     */
    @SerializedName("vrMode")
    private int mVrMode;

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVrMode() {
        return mVrMode;
    }
}
