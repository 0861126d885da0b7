/*
 * Describes a framework version as a name, a code and four numeric parts. A lazily built local
 * instance is parsed from a fixed version name, and a remote instance is stored as set by callers.
 * Gson converts instances to and from JSON.
 */
package com.tencent.taes.framework.server;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.tencent.taes.Log;
import com.tencent.taes.base.api.INoProguard;

@Keep
public class VersionInfo implements INoProguard {

    /**
     * Built on the first `getLocalVersion` call and reused afterwards; this caching is not
     * synchronized.
     */
    private static VersionInfo sLocalVersion;
    /**
     * Null until `setRemoteVersion` is called.
     */
    private static VersionInfo sRemoteVersion;

    private String mVersionName;
    private long mVersionCode;
    private int mBuildNumber;
    private int mFeatureVersion;
    private int mFixVersion;
    private int mMajorVersion;

    /**
     * Set only in `getLocalVersion`, from an empty name or a name containing "debug".
     */
    private boolean mDebugVersion = false;

    public static VersionInfo getLocalVersion() {

        // Parsing runs only on the first call; later calls return the cached object unchanged.
        if (sLocalVersion != null) {
            return sLocalVersion;
        } else {
            sLocalVersion = new VersionInfo();
        }

        sLocalVersion.mVersionName = "2.3.0.100";
        sLocalVersion.mVersionCode = 203000100L;
        sLocalVersion.mDebugVersion = TextUtils.isEmpty("2.3.0.100") || sLocalVersion.mVersionName.contains("debug");
        if (sLocalVersion.mVersionName == null) {
            sLocalVersion.mVersionName = "";
        }
        String versionNames[] = sLocalVersion.mVersionName.replaceAll("\\.", "_").replaceAll("-", "_").split("_");
        // Any part count other than four sets all four numbers to -1. Only the build number is
        // guarded against non-numeric text.
        if (versionNames.length != 4) {
            sLocalVersion.mMajorVersion =
            sLocalVersion.mFeatureVersion =
            sLocalVersion.mFixVersion =
            sLocalVersion.mBuildNumber = -1;
        } else {
            sLocalVersion.mMajorVersion = Integer.parseInt(versionNames[0]);
            sLocalVersion.mFeatureVersion = Integer.parseInt(versionNames[1]);
            sLocalVersion.mFixVersion = Integer.parseInt(versionNames[2]);
            try {
                sLocalVersion.mBuildNumber = Integer.parseInt(versionNames[3]);
            } catch (Exception e) {
                sLocalVersion.mBuildNumber = -1;
            }

        }

        Log.d("VersionInfo", "local version : " + sLocalVersion.toString());
        return sLocalVersion;
    }

    public static VersionInfo getRemoteVersion() {
        return sRemoteVersion;
    }

    public static void setRemoteVersion(VersionInfo version) {
        sRemoteVersion = version;
    }

    public int getBuildNumber() {
        return mBuildNumber;
    }

    public int getFeatureVersion() {
        return mFeatureVersion;
    }

    public int getFixVersion() {
        return mFixVersion;
    }

    public int getMajorVersion() {
        return mMajorVersion;
    }

    public long getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }


    @Override
    public String toString() {
        // Gson writes the instance fields under their m-prefixed names and leaves out the static
        // fields, so `fromJsonString` can read this output back.
        return new Gson().toJson(this);
    }

    public static VersionInfo fromJsonString(String json) {
        return new Gson().fromJson(json, VersionInfo.class);
    }
}
