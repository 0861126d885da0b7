/*
 * Gathers identity data about this app, the device and the running process, mostly from
 * PackageManager, telephony, Wi-Fi, ActivityManager, system settings and a few files. Most results
 * are cached in static fields on first success. Package name and version come from one
 * initAppVersion pass, the device id prefers an explicit value, then the storage CID, then
 * ANDROID_ID, and the process name, build time and build number are read once. Methods without a
 * Context parameter obtain one through getContext, so AppContext must hold a context before they
 * are called. The package helpers build JSON records keyed packagename/appvn/appvc for installed
 * packages.
 */
package com.tencent.wecarbase.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecarbase.common.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageUtils {
    private static final String TAG = "PackageUtils";

    /**
     * Process-name suffixes: a secondary process of this app is named package name plus suffix,
     * which isWeCarBaseProcess rebuilds as package name plus WECARBASE_PROCESS_NAME.
     */
    public static final String WECARBASE_PROCESS_NAME = ":wecarbase";
    public static final String SUBNAVI_PROCESS_NAME = ":subnavi";
    /**
     * JSON keys for package records; getPackageInfoMap and getPackagesAndTAIInfo write the same
     * strings as literals, so a rename here must be repeated there.
     */
    public static final String UPLOAD_PACKAGE_NAME = "packagename";
    public static final String UPLOAD_PACKAGE_VC = "appvc";
    public static final String UPLOAD_PACKAGE_VN = "appvn";
    /**
     * MAC override set by setMacAddr; when non-empty, getMacNum and getWifiMacAddress return it
     * without touching Wi-Fi. Neither getter stores its own lookup here.
     */
    private static String mMacAddr = "";
    /**
     * Defaults to "autonavi" until setServiceChannel is given a non-null value.
     */
    private static String mServiceChannel = "autonavi";
    /**
     * 从assets的BuildTime.txt读取的构建时间
     */
    private static String sBuildTime = "";
    /**
     * Cached process name; set only once a non-empty name has been found, so failed lookups are
     * retried.
     */
    private static String sProcessName;
    /**
     * Device id cache; empty or null means getDeviceId recomputes on its next call.
     */
    private static String sDeviceId;
    /**
     * Empty means not yet read or unreadable; getCID re-reads the sysfs files on every call while
     * it stays empty.
     */
    private static String sCID = "";
    /**
     * sPackageName, sAppVersionName and sAppVersionCode are filled together by initAppVersion, and
     * a non-empty sPackageName marks that pass as done.
     */
    private static String sPackageName;
    private static String sAppVersionName;
    private static int sAppVersionCode;
    /**
     * Zero means not yet computed; getApkUpdateTime caches any non-zero result.
     */
    private static long apkUpdateTime;
    private static String sWecarId = "";
    private static final String FILE_NAME_BUILDNO = "BuildNo.txt";
    /**
     * Values of zero or below make getBuildNo read the asset again.
     */
    private static int sBuildNo;

    /**
     * 服务拥有方渠道
     */
    public enum ServiceChannel {
        SERVICECHANNEL_TASROM("TASROM"),
        SERVICECHANNEL_LINK("LINK"),
        SERVICECHANNEL_APP("APP"),
        SERVICECHANNEL_OPENSDK("OPENSDK");

        /**
         * Label returned by toString, so concatenating SERVICECHANNEL_TASROM yields "TASROM", not
         * the constant name.
         */
        String value;

        ServiceChannel(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Central source of a Context for the no-argument getters; throws instead of returning null
     * when AppContext has not been given a context yet.
     */
    private static Context getContext() {
        Context context = AppContext.getContext();
        if (context == null) {
            throw new RuntimeException("the context in TNSdkManager is null ,"
                    + "you may have not init the SDK");
        }
        return context;
    }

    /**
     * Runs its body at most once. The package name is assigned before getPackageInfo, so even when
     * that lookup throws, later calls return early and the versions stay "NULL" and -1 instead of
     * being retried.
     */
    private static void initAppVersion(Context context) {
        if (!TextUtils.isEmpty(sPackageName)) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        try {
            sPackageName = context.getPackageName();
            PackageInfo info = pm.getPackageInfo(sPackageName, 0);
            sAppVersionName = info.versionName;
            sAppVersionCode = info.versionCode;
        } catch (Exception e) {
            sAppVersionName = "NULL";
            sAppVersionCode = -1;
        }
    }

    /**
     * Reads the string meta-data "tai_ver_code" of the given package, removes every "L" and parses
     * the rest as a long: "123L" gives 123. A missing package, absent meta-data (null metaData
     * throws and is caught) or a non-numeric value all log and return -1.
     */
    public static long getTaiAARCodeInAPP(Context context, String packageName) {
        long priority = -1;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String value = applicationInfo.metaData.getString("tai_ver_code");
            if (!TextUtils.isEmpty(value)) {
                priority = Long.parseLong(value.replace("L", ""));
            }
        } catch (Exception e) {
            Log.e(TAG, " get " + packageName + " tai_ver_code error:" + e.getMessage());
        }
        return priority;
    }

    /**
     * 获取车机内app的适配包版本号
     */
    public static long getPriorityCodeInAPP(String packageName) {
        // Checking installation first returns -1 for absent packages without going through the
        // error-logging path.
        boolean installed = isAPPInstalled(getContext(), packageName);
        return installed ? getTaiAARCodeInAPP(getContext(), packageName) : -1;
    }

    /**
     * getPackageInfo throws for unknown packages, so the catch is the normal "not installed"
     * result.
     */
    public static boolean isAPPInstalled(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return true;
            }
        } catch (Throwable e) {
            return false;
        }
        return false;
    }

    /**
     * Builds an array whose first element is always the fixed record below, followed by one record
     * per installed package in input order. Packages that are not installed yield empty objects
     * and are skipped, so ["a", "missing"] gives [fixed, {a}]. A null input array returns null.
     */
    public static JSONArray getPackagesAndTAIInfo(Context context, String[] packageNames) {
        JSONArray itemArray = new JSONArray();
        JSONObject taiObj = new JSONObject();
        try {
            // TAI packageName及version确定
            taiObj.put("packagename", "com.tencent.taiservice");
            taiObj.put("appvn", "3.1.0.659");
            taiObj.put("appvc", "201912311151");

        } catch (JSONException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }
        itemArray.put(taiObj);
        if (packageNames == null) {
            return null;
        }
        for (int i = 0; i < packageNames.length; i++) {
            JSONObject item = getPackageInfoMap(context, packageNames[i]);
            if (item != null && item.length() > 0) {
                itemArray.put(item);
            }
        }
        return itemArray;
    }

    /**
     * Returns an empty object, not null, when the package is not installed; callers test length()
     * > 0. Each field re-queries PackageManager through getVersionName and getVersionCode.
     */
    public static JSONObject getPackageInfoMap(Context context, String packageName) {
        JSONObject item = new JSONObject();
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        if (packageInfo != null) {
            try {
                item.put("packagename", packageName);
                item.put("appvn", getVersionName(context, packageName));
                // The version code is stored as a string, matching the fixed record's "appvc"
                // value type.
                item.put("appvc", String.valueOf(getVersionCode(context, packageName)));
            } catch (JSONException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        return item;
    }

    /**
     * null when the package cannot be looked up.
     */
    public static String getVersionName(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        return packageInfo == null ? null : packageInfo.versionName;
    }

    /**
     * -1 when the package cannot be looked up; unlike getVersionCode(), this queries any package
     * and caches nothing.
     */
    public static int getVersionCode(Context context, String packageName) {
        PackageInfo packageInfo = getPackageInfo(context, packageName);
        return packageInfo == null ? -1 : packageInfo.versionCode;
    }

    /**
     * Any lookup failure is logged and reported as null, which the version getters above translate
     * into their own defaults.
     */
    private static PackageInfo getPackageInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            LogUtils.e(TAG, "getPackageInfo error:" + e.getMessage());
        }
        return packageInfo;
    }

    /**
     * 获取手机号码
     */
    public static String getPhoneNum() {
        // Returns "" both when there is no telephony service and when the line number is null or
        // empty.
        TelephonyManager manager = (TelephonyManager) getContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        } else {
            String phoneNumber = manager.getLine1Number();
            return TextUtils.isEmpty(phoneNumber) ? "" : phoneNumber;
        }
    }

    /**
     * 获取设备唯一识别码
     */
    public static String getImeiNum() {
        TelephonyManager manager = (TelephonyManager) getContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        String result = "";
        if (manager != null) {
            result = manager.getDeviceId();
        }
        // The value from getDeviceId is passed through as-is, without the null-to-"" step the
        // sibling getters apply.
        LogUtils.d(TAG, "getImeiNum result = " + result);
        return result;
    }

    public static String getImsiNum() {
        TelephonyManager manager = (TelephonyManager) getContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return "";
        } else {
            String imsiNum = manager.getSubscriberId();
            return imsiNum == null ? "" : imsiNum;
        }
    }

    /**
     * ANDROID_ID, with null mapped to "".
     */
    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * Prefers the mMacAddr override. Otherwise it reads the current Wi-Fi connection's MAC, but
     * only when a telephony service exists, and returns it untrimmed and in its original case,
     * unlike getWifiMacAddress. The result is not cached.
     */
    public static String getMacNum() {
        if (!TextUtils.isEmpty(mMacAddr)) {
            return mMacAddr;
        }
        String macAddress = "";
        final Context context = getContext();
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            final WifiManager wifiManager = (WifiManager) context
                    .getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    macAddress = wifiInfo.getMacAddress();
                }
            }
        }
        return macAddress;
    }

    /**
     * 自定义deviceId
     */
    public static void setDeviceId(String deviceId) {
        // An explicit id wins in getDeviceId while it is non-empty; passing null or "" makes the
        // next getDeviceId call recompute.
        sDeviceId = deviceId;
    }

    /**
     * 获取deviceId，优先使用CID，为空时使用ANDROID_ID
     */
    public static String getDeviceId() {
        // Precedence is explicit id, then storage CID, then ANDROID_ID. Whatever non-empty value
        // is found stays cached, so the fallbacks run only until one succeeds.
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        sDeviceId = getCID();
        if (TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = Settings.Secure
                    .getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return sDeviceId;
    }

    /**
     * Version of this app, not of an arbitrary package; shares the one-time initAppVersion cache.
     */
    public static int getVersionCode() {
        initAppVersion(getContext());
        return sAppVersionCode;
    }

    public static String getVersionName() {
        initAppVersion(getContext());
        return sAppVersionName;
    }

    /**
     * The given context is used only if initAppVersion has not run yet; later calls ignore it and
     * return the cached name.
     */
    public static String getPackageName(Context context) {
        initAppVersion(context);
        return sPackageName;
    }

    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Uses the last-modified time of this app's native library directory, or the current time if
     * that directory does not exist. If the lookup throws, the value stays 0 and the next call
     * tries again.
     */
    public static long getApkUpdateTime() {
        if (apkUpdateTime != 0) {
            return apkUpdateTime;
        }
        Context context = getContext();
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), 0);
            File file = new File(ai.nativeLibraryDir);
            apkUpdateTime = file.exists() ? file.lastModified() : System.currentTimeMillis();
        } catch (Throwable e) {
        }
        return apkUpdateTime;
    }

    public static String getPhoneType() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getOSVersion() {
        // No separator is inserted: release "9" yields "Android9".
        return "Android" + Build.VERSION.RELEASE;
    }

    /**
     * An empty name triggers initAppVersion, and null is turned into "". A failed package lookup
     * leaves the "NULL" text set by initAppVersion.
     */
    public static String getAppVersionName() {
        if (TextUtils.isEmpty(sAppVersionName)) {
            initAppVersion(getContext());
        }
        if (sAppVersionName == null) {
            sAppVersionName = "";
        }
        return sAppVersionName;
    }

    public static int getAppVersionCode() {
        // Zero triggers initAppVersion, but that call returns early once the package name is
        // known, so a genuine version code of 0 is simply returned again.
        if (sAppVersionCode == 0) {
            initAppVersion(getContext());
        }
        return sAppVersionCode;
    }

    public static String getWecarId() {
        return sWecarId;
    }

    public static void setWecarId(String wecarId) {
        sWecarId = wecarId;
    }

    /**
     * Scans up to 100 running tasks and reports true when any task's top or base activity belongs
     * to this app's package. The ActivityManager comes from AppContext, while the package name is
     * taken through the passed context.
     */
    public static boolean isWecarNaviAppRunning(Context context) {
        Context appContext = getContext();
        boolean ret = false;
        ActivityManager activityManager = (ActivityManager) appContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
        String packageName = getPackageName(context);
        for (ActivityManager.RunningTaskInfo rti : taskList) {
            if (rti.topActivity.getPackageName().equals(packageName)
                    || rti.baseActivity.getPackageName().equals(packageName)) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 从assets的BuildTime.txt读取构建时间
     */
    public static String getBuildTime(Context context) {
        // Returns the cached value when non-empty. Otherwise it reads the whole asset, sized by
        // available(), decodes it as UTF-8 and removes all newlines and spaces, so "a b\n" becomes
        // "ab". A missing asset logs and returns "", and the read is retried on the next call.
        String result = sBuildTime;
        if (TextUtils.isEmpty(result)) {
            InputStream is = null;
            try {
                is = context.getAssets().open("BuildTime.txt");
                int lenght = is.available();
                byte[] buffer = new byte[lenght];
                while ((is.read(buffer)) > 0) {
                    // do nothing
                }
                result = new String(buffer, "UTF-8");
                if (!TextUtils.isEmpty(result)) {
                    result = result.replaceAll("\n", "");
                    result = result.replaceAll(" ", "");
                }
                sBuildTime = result;
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same read-and-strip steps as getBuildTime, then Integer.parseInt. A missing asset or
     * non-numeric text is caught, leaving sBuildNo at 0 so the next call reads again. " 42\n"
     * yields 42.
     */
    public static int getBuildNo(Context context) {
        String buildText = "";
        if (sBuildNo <= 0) {
            InputStream is = null;
            try {
                is = context.getAssets().open(FILE_NAME_BUILDNO);
                int lenght = is.available();
                byte[] buffer = new byte[lenght];
                while ((is.read(buffer)) > 0) {
                    // do nothing
                }
                buildText = new String(buffer, "UTF-8");
                if (!TextUtils.isEmpty(buildText)) {
                    buildText = buildText.replaceAll("\n", "");
                    buildText = buildText.replaceAll(" ", "");
                }
                sBuildNo = Integer.parseInt(buildText);
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            }
        }
        return sBuildNo;
    }

    public static void setServiceChannel(String channel) {
        // Null is ignored so the channel never becomes null.
        if (channel != null) {
            mServiceChannel = channel;
        }
    }

    /**
     * 获取设备名称/型号
     *
     * @return 设备型号(urlencode)
     */
    public static String getDeviceName() {
        // 优先使用Build中的型号，为空时使用品牌
        String name = Build.MODEL;
        // Falls back to BRAND when MODEL is empty, then Uri.encode percent-encodes the result, so
        // "Pixel 4" becomes "Pixel%204".
        if (TextUtils.isEmpty(name)) {
            name = Build.BRAND;
        }
        // Guarantees a non-null return even when both Build fields are empty.
        if (TextUtils.isEmpty(name)) {
            name = "";
        }
        if (!TextUtils.isEmpty(name)) {
            name = Uri.encode(name);
        }
        return name;
    }

    public static String getServiceChannel() {
        return mServiceChannel;
    }

    /**
     * 获取前台应用
     */
    public static String getTopAppPackage(Context context) {
        // On Lollipop and later it looks only at the first entry of getRunningAppProcesses and
        // returns its process name when that entry has foreground importance, otherwise null.
        // Earlier versions take the top activity's package of the most recent task.
        String topPackage = null;
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
                    activityManager.getRunningAppProcesses();
            ActivityManager.RunningAppProcessInfo appProcessInfo = runningAppProcessInfoList.get(0);
            if (appProcessInfo != null) {
                if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo
                        .IMPORTANCE_FOREGROUND) {
                    topPackage = appProcessInfo.processName;
                } else {
                    topPackage = null;
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> forGroundActivity = activityManager
                    .getRunningTasks(1);
            ComponentName currentActivity = forGroundActivity.get(0).topActivity;
            topPackage = currentActivity.getPackageName();
        }
        return topPackage;
    }

    public static boolean isWecarNaviRunInForeground(Context context) {
        // A process name such as package plus ":suffix" does not equal the package name, so only
        // the default process counts as foreground. An empty own package name gives false.
        String packageName = PackageUtils.getPackageName(context);
        return !TextUtils.isEmpty(packageName) && packageName
                .equals(PackageUtils.getTopAppPackage(getContext()));
    }

    /**
     * Reads the first line of /proc/<pid>/cmdline; String.trim also strips the trailing NUL
     * characters that file contains. If that yields nothing and a context is given, the process
     * list is searched for this pid. Only non-empty names are cached.
     */
    public static String getProcessName(Context context) {
        if (!TextUtils.isEmpty(sProcessName)) {
            return sProcessName;
        }
        int pid = android.os.Process.myPid();
        BufferedReader reader = null;
        String processName = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
        } catch (Throwable t) {
            Log.e(TAG, Log.getStackTraceString(t));
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }
        if (TextUtils.isEmpty(processName) && context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context
                    .ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> processList = am
                        .getRunningAppProcesses();
                if (processList != null) {
                    for (ActivityManager.RunningAppProcessInfo info : processList) {
                        if (info.pid == pid) {
                            processName = info.processName;
                            break;
                        }
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(processName)) {
            sProcessName = processName;
        }
        return processName;
    }

    public static void setMacAddr(String macaddr) {
        // Setting a non-empty value short-circuits both MAC getters; "" or null restores the Wi-Fi
        // lookup.
        mMacAddr = macaddr;
    }

    /**
     * Uses the passed context's WifiManager directly and can return null, unlike getMacNum which
     * returns "" or the raw value.
     */
    public static String getWifiMacAddress(Context context) {
        if (!TextUtils.isEmpty(mMacAddr)) {
            return mMacAddr;
        }
        String mac = null;
        WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mac = tryGetMAC(manager);
        return mac;
    }

    /**
     * 获取CID
     */
    public static String getCID() {
        // Reads /sys/block/mmcblk0/device/type and, only when it is "mmc" (case-insensitive),
        // takes the trimmed first line of the cid file next to it. Any exception in the outer
        // block resets the cache to "". Because only non-empty results stay cached, devices
        // without an MMC CID repeat the file reads on each call.
        if (TextUtils.isEmpty(sCID)) {
            BufferedReader type = null;
            try {
                File typeFile = new File("/sys/block/mmcblk0/device/type");
                type = new BufferedReader(new FileReader(typeFile));
                String typeValue = type.readLine();
                if (typeValue != null) {
                    typeValue = typeValue.toLowerCase();
                    LogUtils.e(TAG, "getCID type:" + typeValue);
                    if ("mmc".equals(typeValue)) {
                        BufferedReader cidReader = null;
                        FileReader cidFileReader = null;
                        try {
                            File cidFile = new File("/sys/block/mmcblk0/device/cid");
                            cidFileReader = new FileReader(cidFile);
                            cidReader = new BufferedReader(cidFileReader);
                            sCID = cidReader.readLine();
                            if (!TextUtils.isEmpty(sCID)) {
                                sCID = sCID.trim();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, Log.getStackTraceString(e));
                        } finally {
                            if (cidFileReader != null) {
                                try {
                                    cidFileReader.close();
                                } catch (Exception e) {
                                    Log.e(TAG, Log.getStackTraceString(e));
                                }
                            }
                            if (cidReader != null) {
                                try {
                                    cidReader.close();
                                } catch (Exception e) {
                                    Log.e(TAG, Log.getStackTraceString(e));
                                }
                            }
                        }
                    }
                }
                LogUtils.e(TAG, "getCID cID: " + sCID);
            } catch (Exception e) {
                LogUtils.e(TAG, "getCID error: " + e.toString());
                sCID = "";
            } finally {
                if (type != null) {
                    try {
                        type.close();
                    } catch (Exception e) {
                        Log.e(TAG, Log.getStackTraceString(e));
                    }
                }
            }
        }
        // Normalizes the case where the cid file is empty and readLine returned null, so callers
        // never get null.
        if (sCID == null) {
            sCID = "";
        }
        return sCID;
    }

    public static String getSerial() {
        // Build.SERIAL with null mapped to "".
        String result = Build.SERIAL;
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static String getBrand() {
        // Build.BRAND with null mapped to "".
        String result = Build.BRAND;
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static String getManufacturer() {
        // Build.MANUFACTURER with null mapped to "".
        String result = Build.MANUFACTURER;
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * 获取sim卡的ICCID
     */
    public static String getICCID(Context context) {
        // On API 22 and later it takes the ICC id of the first active subscription only; before
        // that it uses the SIM serial number. Returns "" when neither source yields a value.
        String result = null;
        if (Build.VERSION.SDK_INT
                >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            SubscriptionManager manager = SubscriptionManager.from(context);
            if (manager != null) {
                List<SubscriptionInfo> subInfos = manager.getActiveSubscriptionInfoList();
                if (subInfos != null && subInfos.size() > 0) {
                    SubscriptionInfo subinfo = subInfos.get(0);
                    result = subinfo.getIccId();
                }
            }
        } else {
            TelephonyManager manager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                result = manager.getSimSerialNumber();
            }
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    /**
     * Returns null when there is no manager, no connection info or an empty MAC. Otherwise the MAC
     * is trimmed and upper-cased, so " aa:bb:cc:dd:ee:ff " becomes "AA:BB:CC:DD:EE:FF".
     */
    private static String tryGetMAC(WifiManager wifiManager) {
        String mac = null;
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null || TextUtils.isEmpty(wifiInfo.getMacAddress())) {
            return null;
        }
        mac = wifiInfo.getMacAddress().trim().toUpperCase();
        return mac;
    }

    public static boolean isMainAppProcess(Context context) {
        // True for the default process, whose name equals the package name, and also when the
        // process name cannot be determined at all.
        String mainAppProcessName = getPackageName(context);
        String process = getProcessName(context);
        return mainAppProcessName.equals(process) || TextUtils.isEmpty(process);
    }

    public static boolean isWeCarBaseProcess(Context context) {
        String curtProcess = getProcessName(context);
        // For package "com.example" the expected name is "com.example:wecarbase"; a null current
        // name gives false.
        String wecarBaseProcess = context.getPackageName() + WECARBASE_PROCESS_NAME;
        LogUtils.d(TAG, "isWeCarBaseProcess, curtProcess = " + curtProcess
                + ", wecarBase process should be = " + wecarBaseProcess);
        return wecarBaseProcess.equals(curtProcess);
    }

    /**
     * True for every process except the ":crowdsourcing" and ":upgrade" ones, including when the
     * process name is unknown (null).
     */
    public static boolean shouldProcessInitTAI(Context context) {
        String curtProcess = getProcessName(context);
        String CrowdsourcingProcess = context.getPackageName() + ":crowdsourcing";
        String UpgradeProcess = context.getPackageName() + ":upgrade";
        LogUtils.d(TAG, "shouldInitTAI, curtProcess = " + curtProcess);
        return !CrowdsourcingProcess.equals(curtProcess) && !UpgradeProcess.equals(curtProcess);
    }

    /**
     * Exact name match against the running processes visible to this app; a null process list
     * gives false.
     */
    public static boolean isProcessRunning(Context context, String processName) {
        boolean isRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        if (pids != null) {
            for (ActivityManager.RunningAppProcessInfo info : pids) {
                if (info.processName.equals(processName)) {
                    isRunning = true;
                    break;
                }
            }
        }
        return isRunning;
    }

    public static boolean isTASRom(Context context) {
        // The answer depends only on whether the package "com.tencent.wecarcoreservice" is
        // installed.
        boolean isTASRom = PackageUtils
                .isAPPInstalled(context, "com.tencent.wecarcoreservice");
        LogUtils.d(TAG, "isTASRom = " + isTASRom);
        return isTASRom;
    }
}
