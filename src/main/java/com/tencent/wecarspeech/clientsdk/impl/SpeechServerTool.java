/*
 * Locates the speech service on the device: it checks which of two known packages is installed,
 * reads the version code the speech package publishes in its manifest metadata, and resolves
 * service actions to package names or explicit intents through PackageManager. getServerPackage
 * builds on getSpeechVerCode, which builds on isWeCarSystemSpeech, and getArchitectOptimized
 * builds on getPkgFromServiceAction. Every method is static and reads only PackageManager state,
 * so results can change as apps are installed or updated.
 */
package com.tencent.wecarspeech.clientsdk.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.wecarspeech.util.AppUtils;
import com.tencent.wecarspeech.clientsdk.utils.log.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SpeechServerTool {
    public static final String TAG = "SpeechServerTool";

    public static final String PKG_WECAR_SPEECH = "com.tencent.wecarspeech";
    public static final String META_SPEECH_TYPE = "vr_speech_type";
    public static final String PKG_WECAR = "com.tencent.wecar";

    public static final String META_VR_CODE = "vr_ver_code";

    /**
     * Package and priority pairs, filled once by the static block below: 600 for the speech
     * package and 500 for the other.
     */
    private final static List<APPItem> APPItems = new ArrayList<>();

    static {
        APPItems.add(new APPItem(PKG_WECAR_SPEECH, 600));
        APPItems.add(new APPItem(PKG_WECAR, 500));
    }

    /**
     * True when at least one installed service answers the fusion SDK service action; the package
     * name of the first match is only tested for emptiness.
     */
    public static boolean getArchitectOptimized(Context context) {
        String pkg = getPkgFromServiceAction(context,
                "com.tencent.wecarspeech.fusionsdk.new.FusionSdkService");
        return !TextUtils.isEmpty(pkg);
    }

    /**
     * Turns an implicit service intent into an explicit one bound to packageName. It takes the
     * first resolved service from that package and copies the intent with that component set. It
     * returns null when the PackageManager is missing, the query throws, or no resolved service
     * belongs to packageName; a null packageName never matches.
     */
    public static Intent getExplicitIntent(Context context, Intent implicitIntent, String packageName) {
        //根据intent信息，查询到包含此intent的服务列表中的服务信息
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = null;
        if (pm != null) {
            try {
                resolveInfo = pm.queryIntentServices(implicitIntent, 0);
            } catch (Exception e) {
                Log.e("ServiceUtils", e.toString());
            }
        }

        if (resolveInfo == null) {
            return null;
        }

        // Services are checked in query order, so if the package exports several matching services
        // the first one wins.
        for (ResolveInfo ri : resolveInfo) {
            //取出包名
            String service_packageName = ri.serviceInfo.packageName;

            if (!service_packageName.equals(packageName)) {
                continue;
            }
            LogUtils.d(TAG, "serviceInfo packageName = " + service_packageName);

            //取出完整的类名
            String className = ri.serviceInfo.name;

            //根据 完整的类名和包名 组装成一个显式的intent
            ComponentName componentName = new ComponentName(service_packageName, className);
            // The copy keeps the caller's action, extras and flags, and only the copy gets the
            // component, so the caller's intent is not altered.
            Intent explicitIntent = new Intent(implicitIntent);
            explicitIntent.setComponent(componentName);
            return explicitIntent;
        }
        return null;
    }

    /**
     * Returns the package of the first service that handles action, or null when context is null,
     * action is empty, or nothing resolves. Exceptions thrown by queryIntentServices reach the
     * caller here.
     */
    public static String getPkgFromServiceAction(Context context, String action) {
        if (context == null || TextUtils.isEmpty(action)) {
            return null;
        }
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(action);
        List<ResolveInfo> serviceInfos = packageManager.queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);
        if (serviceInfos != null && serviceInfos.size() > 0) {
            LogUtils.d(TAG, "getPkgFromServiceAction, action: " + action + ", pkg:" + serviceInfos.get(0).serviceInfo.packageName);
            return serviceInfos.get(0).serviceInfo.packageName;
        }
        return null;
    }

    /**
     * Picks the package that hosts the speech server, in this order: the speech package at version
     * code 220 or higher, the speech package at any version, the other package if installed, and
     * otherwise the speech package as a default, so the result is never null. Example: with the
     * speech package absent (verCode -1) and com.tencent.wecar installed, the result is PKG_WECAR;
     * with neither installed it is still PKG_WECAR_SPEECH.
     */
    public static String getServerPackage(Context context) {
        int verCode = getSpeechVerCode(context);
        if (verCode >= 220) {
            LogUtils.d(TAG, PKG_WECAR_SPEECH + " is installed, verCode = " + verCode);
            return PKG_WECAR_SPEECH;
        }
        if (AppUtils.isAPPInstalled(context, PKG_WECAR_SPEECH)) {
            LogUtils.d(TAG, PKG_WECAR_SPEECH + " is installed, verCode = " + verCode);
            return PKG_WECAR_SPEECH;
        }
        if (AppUtils.isAPPInstalled(context, PKG_WECAR)) {
            LogUtils.d(TAG, PKG_WECAR + " is installed");
            return PKG_WECAR;
        }
        return PKG_WECAR_SPEECH;
    }

    /**
     * Reads the integer metadata entry vr_ver_code from the speech package's manifest. It returns
     * -1 when that package is not installed, has no metadata bundle, or cannot be found by name.
     * Bundle.getInt yields 0 when the key is absent, so an installed package without the entry
     * reports 0, not -1.
     */
    public static int getSpeechVerCode(Context context) {
        if (isWeCarSystemSpeech(context)) {
            ApplicationInfo info;
            try {
                info = context.getPackageManager().getApplicationInfo(PKG_WECAR_SPEECH, PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    Bundle metaData = info.metaData;
                    return metaData.getInt(META_VR_CODE);
                } else {
                    LogUtils.d(TAG, "info or metaData is null");
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }


    /**
     * True when the running app is itself the com.tencent.wecar package.
     */
    private static boolean isInSuperA(Context context) {
        return PKG_WECAR.equals(context.getPackageName());
    }

    public static boolean isWeCarSystemSpeech(Context context) {
        if (AppUtils.isAPPInstalled(context, PKG_WECAR_SPEECH)) {
            return true;
        }
        return false;
    }

    /**
     * Serializable holder that pairs a package name with a priority; only toString reads the
     * fields.
     */
    private static class APPItem implements Serializable {
        private String pkgName;
        private int priority;

        APPItem(String pkgName, int priority) {
            this.pkgName = pkgName;
            this.priority = priority;
        }

        @Override
        public String toString() {
            return "package = " + pkgName + ", priority = " + priority;
        }
    }

}
