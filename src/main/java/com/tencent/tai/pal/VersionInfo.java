package com.tencent.tai.pal;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.tai.pal.util.Log;

public class VersionInfo implements INoProguardClass, Comparable<VersionInfo> {
    /**
     * Built lazily under the class lock in getLocalVersion.
     */
    private static VersionInfo sLocalVersion;
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads without locking;
     * it stays null until set.
     */
    private static volatile VersionInfo sRemoteVersion;

    @SerializedName("mVersionCode")
    private long mVersionCode;

    @SerializedName("mVersionName")
    private String mVersionName;

    @SerializedName("mDebugVersion")
    private boolean mDebugVersion = false;

    @SerializedName("mMajorVersion")
    private int mMajorVersion;

    @SerializedName("mFeatureVersion")
    private int mFeatureVersion;

    @SerializedName("mFixVersion")
    private int mFixVersion;

    @SerializedName("mBuildNumber")
    private int mBuildNumber;

    static VersionInfo createVersionInfo(String versionName, long versionCode) {
        VersionInfo vi = new VersionInfo();
        vi.mVersionCode = versionCode;
        vi.mVersionName = versionName;
        // An empty name is flagged as debug; it then splits into a single part, so every number
        // becomes -1.
        vi.mDebugVersion = TextUtils.isEmpty(versionName) || vi.mVersionName.contains("debug") || vi.mVersionName.contains("SNAPSHOT");

        String tempVersionName = vi.mVersionName.replaceAll("\\.", "_").replaceAll("-", "_");
        String[] splits = tempVersionName.split("_");
        if (splits.length >= 3) {
            // If any of the first three parts is not numeric, parseInt throws
            // NumberFormatException out of this method.
            vi.mMajorVersion = Integer.parseInt(splits[0]);
            vi.mFeatureVersion = Integer.parseInt(splits[1]);
            vi.mFixVersion = Integer.parseInt(splits[2]);

            // A missing fourth part (as in "3.6.0") or a non-numeric one (as in "4.1.0-SNAPSHOT")
            // sets the build number to -1 and marks the version as debug.
            try {
                vi.mBuildNumber = Integer.parseInt(splits[3]);
            } catch (Exception e) {
                vi.mBuildNumber = -1;
                vi.mDebugVersion = true;
            }
        } else {
            vi.mMajorVersion = -1;
            vi.mFeatureVersion = -1;
            vi.mFixVersion = -1;
            vi.mBuildNumber = -1;
        }
        return vi;
    }

    /**
     * Fields that are missing from the JSON keep Java defaults (0, null, false), not the -1 that
     * createVersionInfo uses.
     */
    public static VersionInfo fromJsonString(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, VersionInfo.class);
    }

    public static synchronized VersionInfo getLocalVersion() {
        if (sLocalVersion != null) {
            return sLocalVersion;
        }
        // The SDK version is hard-coded. The code string is parsed as a long, so it must stay
        // numeric.
        String versionName = "4.1.0.103";
        long versionCode = Long.parseLong("202307241624");
        sLocalVersion = createVersionInfo(versionName, versionCode);
        Log.e(SDKConstants.TAG, "local version : " + sLocalVersion.toString());
        return sLocalVersion;
    }

    // 获取 PAL 适配包 的版本，取自应用 metadata 中的 tai_open_sdk_pal_adapter_version_name
    public static synchronized VersionInfo getPalAdapterVersion(Context context) {
        String versionName = VersionCompat.getPalAdapterVersionName(context);
        if (TextUtils.isEmpty(versionName)) {
            return null;
        }
        return createVersionInfo(versionName, 0);
    }

    public static VersionInfo getRemoteVersion() {
        return sRemoteVersion;
    }

    public static void setRemoteVersion(VersionInfo versionInfo) {
        sRemoteVersion = versionInfo;
    }

    public long getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public int getMajorVersion() {
        return mMajorVersion;
    }

    public int getFeatureVersion() {
        return mFeatureVersion;
    }

    public int getFixVersion() {
        return mFixVersion;
    }

    public int getBuildNumber() {
        return mBuildNumber;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public int compareTo(VersionInfo incoming) {
        if (mMajorVersion > incoming.mMajorVersion) {
            return 1;
        } else if (mMajorVersion == incoming.mMajorVersion) {
            if (mFeatureVersion > incoming.mFeatureVersion) {
                return 1;
            } else if (mFeatureVersion == incoming.mFeatureVersion) {
                if (mFixVersion > incoming.mFixVersion) {
                    return 1;
                } else if (mFixVersion == incoming.mFixVersion) {
                    return 0;
                }
            }
        }

        return -1;
    }
}
