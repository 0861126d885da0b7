/*
 * Builds the shared field set added to every report event: SDK and app versions, device ids,
 * session, page, login and privacy state, screen metrics and which display the user is on. Callers
 * pass their own event map, which is filled in and returned. The current page, user id and launch
 * type are static, set by other code through setters and read on each build.
 */
package com.tencent.wecarflow.report;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.tencent.taes.util.WeCarAppInfoUtils;
import com.tencent.wecar.base.ActivityLifecycleHelper2;
import com.tencent.wecarflow.PermissionPrivacyManager;
import com.tencent.wecarflow.network.CommonParams;
import com.tencent.wecarflow.utils.ContextHolder2;
import com.tencent.wecarflow.utils.DisplayUtils2;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;

public class CommonReportParams {
    private static final String logTag = "d";
    /**
     * Fixed once per process when the class loads, so every event in one run shares it.
     */
    private static final String sessionId = "" + SystemClock.elapsedRealtime();
    private static String curPage = "finder_fragment";
    private static String userId = "";
    private static String launchType = "1";

    /**
     * Fills the given map in place and returns the same map, or a new one when null is passed.
     * Keys already in the map with these names are overwritten.
     */
    public static HashMap<String, String> buildCommonParams(HashMap<String, String> supLogInfo, Context context) {
        if (null == supLogInfo) {
            supLogInfo = new HashMap<>();
        }

        supLogInfo.put("from_sdk", CommonParams.getReqFrom());
        supLogInfo.put("sdk_version", CommonParams.getSdkVersion());
        // operation_time is milliseconds since boot; ftimestamp below is wall-clock time.
        supLogInfo.put("operation_time", "" + SystemClock.elapsedRealtime());
        supLogInfo.put("cur_page", curPage);
        supLogInfo.put("session_id", sessionId);
        supLogInfo.put("ftimestamp", "" + System.currentTimeMillis());
        supLogInfo.put("sUserId", userId);
        supLogInfo.put("sDevid", CommonParams.getDeviceId());
        supLogInfo.put("sWeCarId", CommonParams.getWeCarId());
        supLogInfo.put("app_version", CommonParams.getApkVersionName());
        String logInStatus = TextUtils.isEmpty(CommonParams.getUserId()) ? "0" : "1";
        supLogInfo.put("login_type", logInStatus);
        supLogInfo.put("market_id", EventProxy.getChannelId());
        supLogInfo.put("dev_brand", Build.BRAND);
        // The device model is sent only after the user agreed to the agreement; otherwise it is an
        // empty string.
        if (CommonParams.isAgreementAgreed()) {
            supLogInfo.put("dev_model", CommonParams.getBuildModel());
        } else {
            supLogInfo.put("dev_model", "");
        }
        supLogInfo.put("manufacturer", Build.MANUFACTURER);
        supLogInfo.put("product", Build.PRODUCT);
        supLogInfo.put("os_version", Build.VERSION.RELEASE);
        supLogInfo.put("publish_type", "release");
        supLogInfo.put("launch_type", launchType);
        // Order is [resolution, density, densityDpi], so "screen_res" carries the density.
        // Example: 1920*720, 1.0, 160.
        String[] screenInfos = getScreenInfo(context);
        supLogInfo.put("display_resolution", screenInfos[0]);
        supLogInfo.put("screen_res", screenInfos[1]);
        supLogInfo.put("display_density_dpi", screenInfos[2]);
        // "0" means fine location is granted, "1" means it is not.
        String locationStr = "1";
        if (isLocationGranted()) {
            locationStr = "0";
        }
        supLogInfo.put("location_management", locationStr);

        String individuationStr = "0";
        // "1" is sent when the individuation status is false, "0" when it is true.
        if (!PermissionPrivacyManager.INSTANCE.currentIndividuationStatus()) {
            individuationStr = "1";
        }
        supLogInfo.put("personalized_recommendation", individuationStr);
        if (!TextUtils.isEmpty(WeCarAppInfoUtils.getVirtualPackageName())) {
            supLogInfo.put("virtualAppPkgName", WeCarAppInfoUtils.getVirtualPackageName());
        }
        if (!TextUtils.isEmpty(WeCarAppInfoUtils.getVirtualVersionName())) {
            supLogInfo.put("virtualAppVersion", WeCarAppInfoUtils.getVirtualVersionName());
        }
        putOperatingInfo(supLogInfo, context);
        return supLogInfo;
    }



    /**
     * "operating_status" is "0" when ContextHolder2 is enabled. "operating_screen" is "0" on the
     * default display and "1" on any other.
     */
    private static void putOperatingInfo(HashMap<String, String> supLogInfo, Context context) {
        // Stays 0 when there is no current activity or the lookup throws, so the default display
        // is reported then.
        int displayId = 0;
        String operatingStatus = ContextHolder2.enabled ? "0" : "1";
        supLogInfo.put("operating_status", operatingStatus);
        try {
            if(ActivityLifecycleHelper2.getCurrentActivity() != null){
                displayId = DisplayUtils2.getDisplayId(ActivityLifecycleHelper2.getCurrentActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 非默认屏上报 1，默认屏上报 0
        String operatingScreen = String.valueOf(displayId != 0 ? 1 : displayId);
        supLogInfo.put("operating_screen", operatingScreen);
    }

    public static String getCurPage() {
        return curPage;
    }

    public static void setCurPage(String page) {
        LogUtils.info(logTag, "setCurPage, curTab = " + page);
        curPage = page;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /**
     * Reads metrics of the window manager's default display, not of the display the activity is
     * on.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);
        return metrics;
    }

    public static String[] getScreenInfo(Context context) {
        String[] screenInfos = new String[3];
        DisplayMetrics displayMetrics = getDisplayMetrics(context);
        String screenres = displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
        String screenDensity = String.valueOf(displayMetrics.density);
        String screenDensityDpi = String.valueOf(displayMetrics.densityDpi);
        screenInfos[0] = screenres;
        screenInfos[1] = screenDensity;
        screenInfos[2] = screenDensityDpi;
        return screenInfos;
    }

    public static void setLaunchType(String type) {
        launchType = type;
    }

    /**
     * Checks through ContextHolder2's context rather than the one passed to buildCommonParams.
     */
    private static boolean isLocationGranted() {
        return ContextCompat.checkSelfPermission(ContextHolder2.getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }
}
