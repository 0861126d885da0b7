/*
 * Holds fixed version constants used as thresholds, and reads values from the installed platform
 * patch package and from the host app's own manifest meta-data. The encrypted channel can be read
 * two ways: from the patch package's meta-data, which is cached in a static field once a non-empty
 * value is found, or through a content provider call, which is made on every invocation and keeps
 * the last value it got. Failures are logged and swallowed, so the getters return null or a
 * previously stored value instead of throwing.
 */
package com.tencent.tai.pal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tai.pal.util.Log;

public class VersionCompat {
    /**
     * Only the name matters here, because compareTo looks only at major, feature and fix (for
     * example, "3.14.0" becomes 3/14/0). With just three parts, each constant gets build number -1
     * and is flagged as debug.
     */
    public static final VersionInfo VERSION_3_0_0 = VersionInfo.createVersionInfo("3.0.0", 0L);
    public static final VersionInfo VERSION_TX_IM_RING = VersionInfo.createVersionInfo("3.5.1", 0L);
    public static final VersionInfo VERSION_3_6_0 = VersionInfo.createVersionInfo("3.6.0", 0L);
    public static final VersionInfo VERSION_3_7_0 = VersionInfo.createVersionInfo("3.7.0", 0L);
    public static final VersionInfo VERSION_3_8_0 = VersionInfo.createVersionInfo("3.8.0", 0L);
    public static final VersionInfo VERSION_3_9_0 = VersionInfo.createVersionInfo("3.9.0", 0L);
    public static final VersionInfo version_3_11_0 = VersionInfo.createVersionInfo("3.11.0", 0L);
    public static final VersionInfo TX_MIC_IM_VR = VersionInfo.createVersionInfo("3.14.0", 0L);


    private static String sEncryptedChannelFromPatch = null;
    private static String sEncryptedChannelFromPatchProvider = null;
    public static String getEncryptedChannelFromPlatformPatch(Context context) {
        // Only a non-empty cached value returns early; a null or empty value is looked up again on
        // the next call.
        if(!TextUtils.isEmpty(sEncryptedChannelFromPatch)){
            return sEncryptedChannelFromPatch;
        }
        try {
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo("com.tencent.tai.pal.platform.patch",
                    PackageManager.GET_META_DATA);
            // If the patch package is not installed or has no meta-data, this throws into the
            // catch below and the field keeps its current value.
            Object channel = appinfo.metaData.get("patch_encrypted_channel");
            // String.valueOf lets a meta-data value that is not a string, such as a number, still
            // be used as text.
            sEncryptedChannelFromPatch = channel == null ? null : String.valueOf(channel);
            Log.e(SDKConstants.TAG, "get patch_encrypted_channel return " + sEncryptedChannelFromPatch);
        } catch (Exception e) {
            Log.e(SDKConstants.TAG, "exception caught", e);
            Log.e(SDKConstants.TAG, "get patch_encrypted_channel error");
        }
        return sEncryptedChannelFromPatch;

    }

    public static String getEncryptedChannelFromPlatformPatchProvider(Context context) {
        try {
            Uri uri = Uri.parse("content://com.tencent.tai.pal.platform.patch.provider");
            // If no provider answers or no Bundle comes back, control ends in the catch, and the
            // value from the last successful call is returned.
            final Bundle bundle = context.getContentResolver().call(uri, "getChannel", null, null);
            sEncryptedChannelFromPatchProvider =  bundle.getString("key_channel");
            Log.e(SDKConstants.TAG, "getEncryptedChannelFromPlatformPatchProvider return " + sEncryptedChannelFromPatchProvider);
        } catch (Exception e) {
            Log.e(SDKConstants.TAG, "exception caught", e);
            Log.e(SDKConstants.TAG, "getEncryptedChannelFromPlatformPatchProvider error");
        }
        return sEncryptedChannelFromPatchProvider;

    }

    /**
     * Reads the adapter version from the calling app's own meta-data. It returns null when the key
     * is absent, when the app has no meta-data, or when the lookup fails.
     */
    public static String getPalAdapterVersionName(Context context) {
        try {
            ApplicationInfo appinfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String versionName = appinfo.metaData.getString("tai_open_sdk_pal_adapter_version_name");
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
