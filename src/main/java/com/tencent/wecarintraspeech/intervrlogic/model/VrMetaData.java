/*
 * Holds a version name, version code and mode integer, Gson-mapped and exposed through plain
 * getters and setters.
 */
package com.tencent.wecarintraspeech.intervrlogic.model;

import androidx.annotation.IntDef;
import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Keep
public class VrMetaData {
    public static final int VR_MODE_UNKNOWN = -1;
    /**
     * vr 单工模式
     */
    public static final int VR_MODE_NORMAL = 1;
    /**
     * vr 双工模式
     */
    public static final int VR_MODE_DUPLEX = 2;

    /**
     * Source-retained and limited to parameters, so lint can flag setVrMode arguments other than 1
     * or 2. Nothing is checked at run time, and VR_MODE_UNKNOWN lies outside this set.
     */
    @IntDef({VR_MODE_NORMAL, VR_MODE_DUPLEX})
    @Target(ElementType.PARAMETER)
    @Retention(RetentionPolicy.SOURCE)
    public @interface VrMode {
    }

    @SerializedName("versionName")
    public String mVersionName;

    @SerializedName("versionCode")
    public int mVersionCode;

    /**
     * A primitive int, so a new instance, or one read from JSON without "vrMode", holds 0. That
     * value is neither a listed mode nor VR_MODE_UNKNOWN.
     */
    @SerializedName("vrMode")
    public int mVrMode;

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getVrMode() {
        return mVrMode;
    }

    public void setVersionCode(int versionCode) {
        mVersionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        mVersionName = versionName;
    }

    public void setVrMode(@VrMode int vrMode) {
        mVrMode = vrMode;
    }
}
