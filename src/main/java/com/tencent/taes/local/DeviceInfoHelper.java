/*
 * Collects device identifiers into a string map and resolves an app channel id. Each identifier
 * read is guarded on its own, so one failure drops only that key. The channel comes from an
 * in-memory override set through setTempChannelId when that is non-empty. Otherwise it comes from
 * a scan of the packages that the framework manager returns, in their given order, reading each
 * one's CHANNEL_ID manifest meta-data. The override is static state shared by every caller without
 * synchronization.
 */
package com.tencent.taes.local;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.taes.framework.TAESFrameworkManager;
import com.tencent.taes.privacy.PrivacyAttrManager;
import com.tencent.taes.util.DeviceInfoUtils;

import java.util.HashMap;
import java.util.Map;

public class DeviceInfoHelper {

    /**
     * Meta-data key looked up in each candidate package's ApplicationInfo by getChannelInAPP.
     */
    public static final String CHANNEL_ID = "CHANNEL_ID";
    private static final String TAG = "DeviceInfoHelper";
    /**
     * Process-wide channel override; null or empty means getGlobalAPPChannel falls back to
     * scanning packages.
     */
    private static String mTempChannel;

    /**
     * Each of the eleven reads sits in its own try block, so an exception logs a stack trace and
     * leaves only that key out of the map while the rest still fill in. A read that returns null
     * without throwing still adds its key with a null value, because HashMap accepts null. A new
     * map is built on every call.
     */
    public static Map<String, String> collectDeviceIds(Context mContext) {
        Map<String, String> deviceIds = new HashMap<String, String>();
        try {
            String wifiMac = PrivacyAttrManager.getInstance().getWifiMacAddress(mContext);
            deviceIds.put("wifiMac", wifiMac);
        } catch (Exception ex) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(ex));
        }
        try {
            String androidId = PrivacyAttrManager.getInstance().getAndroidId(mContext);
            deviceIds.put("androidId", androidId);
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(e));
        }
        try {
            String cid = PrivacyAttrManager.getInstance().getCID();
            deviceIds.put("cid", cid);
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(e));
        }
        try {
            String imei = PrivacyAttrManager.getInstance().getImeiNum(mContext);
            deviceIds.put("imei", imei);
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(e));
        }
        try {
            String imsi = PrivacyAttrManager.getInstance().getImsiNum(mContext);
            deviceIds.put("imsi", imsi);
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(e));
        }
        try {
            String iccid = PrivacyAttrManager.getInstance().getICCID(mContext);
            deviceIds.put("iccid", iccid);
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(e));
        }
        try {
            deviceIds.put("brand", DeviceInfoUtils.getBrand());
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(e));
        }
        try {
            deviceIds.put("manufacturer", DeviceInfoUtils.getManufacturer());
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(e));
        }
        try {
            deviceIds.put("osVersion", DeviceInfoUtils.getOSVersion());
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(e));
        }
        try {
            deviceIds.put("serial", DeviceInfoUtils.getSerial());
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(e));
        }
        try {
            deviceIds.put("productModel", PrivacyAttrManager.getInstance().getProductModel());
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, Log.getStackTraceString(e));
        }

        return deviceIds;
    }


    /**
     * Returns null when the package is not installed or the key is absent. It also returns null
     * when the package has no meta-data, because the resulting NullPointerException is caught like
     * the rest. A non-string value such as an integer 123 in the manifest comes back as "123"
     * through String.valueOf.
     */
    static String getChannelInAPP(Context context, String appId) {
        String channel = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(appId, PackageManager.GET_META_DATA);
            Object obj = applicationInfo.metaData.get(DeviceInfoHelper.CHANNEL_ID);
            if (obj != null) {
                channel = String.valueOf(obj);
            }
        } catch (Exception e) {
            com.tencent.taes.Log.e(TAG, " get " + appId + " CHANNEL_ID error:" + e.getMessage());
        }
        return channel;
    }

    /**
     * A non-empty override wins without touching PackageManager. Otherwise the scan runs again on
     * every call, since its result is never cached. The result may be null.
     */
    public static String getGlobalAPPChannel(Context context) {
        String channel = null;
        if (!TextUtils.isEmpty(mTempChannel)) {
            channel = mTempChannel;
            com.tencent.taes.Log.d(TAG, "get channel from mTemp is:" + channel);
        } else {
            channel = getOptimalChannel(context);
            com.tencent.taes.Log.d(TAG, "get channel is " + channel);
        }
        return channel;
    }

    /**
     * Returns the first non-empty channel in array order. For packages A, B, C where A has no
     * CHANNEL_ID and B has "100", the result is "100" and C is never read. It returns null when
     * the array is null or no package yields a channel.
     */
    private static String getOptimalChannel(Context context) {
        String result = null;
        String[] servicePackages = TAESFrameworkManager.getInstance().getSMSPkgsPriority();
        if (servicePackages == null) {
            com.tencent.taes.Log.d(TAG, "get getOptimalChannel servicePackages is NULL!");
            return result;
        }

        for (String app : servicePackages) {
            com.tencent.taes.Log.d(TAG, "get getOptimalChannel app is :" + app);
            result = getChannelInAPP(context, app);
            if (!TextUtils.isEmpty(result)) {
                com.tencent.taes.Log.d(TAG, "get getOptimalChannel from " + app + " is " + result);
                return result;
            }
        }
        return null;
    }

    public static String getTempChannelId() {
        return mTempChannel;
    }

    /**
     * Passing null or an empty string removes the override, since getGlobalAPPChannel treats both
     * as unset.
     */
    public static void setTempChannelId(String channelId) {
        mTempChannel = channelId;
    }


}
