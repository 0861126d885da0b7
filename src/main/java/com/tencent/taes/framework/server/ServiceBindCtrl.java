/*
 * Decides whether a caller may bind to a service by matching its package name against a whitelist.
 * The whitelist starts with built-in names, can grow at runtime, and is merged once with the
 * "pkg_name_list" array of a flavor config file. Checks apply only when control is switched on or
 * that config file exists; otherwise every caller is allowed. Both isAllowBind overloads share
 * this gate and the same list.
 */
package com.tencent.taes.framework.server;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.Keep;

import com.tencent.taes.Log;
import com.tencent.taes.cloudres.config.JsonConfig;
import com.tencent.taes.cloudres.configmgr.FlavorConfigManager;
import com.tencent.taes.util.ContextHolder;

import java.util.List;
import java.util.Vector;

import org.json.JSONArray;

/**
 * service绑定控制类
 */
@Keep
public class ServiceBindCtrl {
    /**
     * Duplicates may be added; they do not affect the contains checks.
     */
    private static Vector<String> mAllowBindPkgNames = new Vector<>(); // 允许绑定service的包名
    /**
     * Stays null while no config file is found, so every later check tries to load it again.
     */
    private static JsonConfig mJsonConfig;  // 绑定控制配置文件内容

    // 是否开启控制,默认不开启
    private static boolean mOpenBindCtrl = false;  // 是否开启绑定控制功能

    /**
     * 添加默认的绑定包名
     */
    static {
        // 添加默认的绑定包名
        mAllowBindPkgNames.add("com.tencent.wecarmusic");
        mAllowBindPkgNames.add("com.tencent.wecarmusicp");
        mAllowBindPkgNames.add("com.tencent.wecarnews");
        mAllowBindPkgNames.add("com.tencent.wecarnavi");
        mAllowBindPkgNames.add("com.tencent.wecarspeech");
        mAllowBindPkgNames.add("com.tencent.taiscene");
        mAllowBindPkgNames.add("com.tencent.wecarflow");
        mAllowBindPkgNames.add("com.tencent.wecar");
        mAllowBindPkgNames.add("com.tencent.wecarmas");
        mAllowBindPkgNames.add("com.tencent.taiservice");
        mAllowBindPkgNames.add("com.tencent.taes");
        mAllowBindPkgNames.add("com.tencent.mm");
    }


    /**
     * 添加允许绑定包名
     */
    public synchronized static void addAllowBindPkgName(String pkgNameList) {
        mAllowBindPkgNames.add(pkgNameList);
    }

    /**
     * 添加允许绑定包名
     */

    public synchronized static void addAllowBindPkgNames(List<String> pkgNameLists) {
        mAllowBindPkgNames.addAll(pkgNameLists);
    }


    /**
     * 判断uid对应的包名是否允许绑定
     */
    public synchronized static boolean isAllowBind(Context context, int uid) {
        // Either condition turns on the whitelist; with control off and no config file, the method
        // falls through and returns true.
        if (mOpenBindCtrl || loadFlavorConfig() != null) {
            if (context == null) {
                // A null context falls back to the process-wide holder.
                context = ContextHolder.getContext();
            }
            PackageManager pm = context.getPackageManager();
            // One uid can map to several packages; the caller passes if any of them is listed,
            // while an unknown uid gives null and is denied.
            String[] pkgNames = pm.getPackagesForUid(uid);
            Log.d("ServiceBindCtrl", "AllowBindPkgNames:" + mAllowBindPkgNames + " pkgName:" + pkgNames);
            if (pkgNames == null || pkgNames.length == 0) {
                return false;
            }

            for (String pkgName : pkgNames) {
                if (mAllowBindPkgNames.contains(pkgName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * 从配置文件加载绑定白名单，返回配置内容
     */
    private static JsonConfig loadFlavorConfig() {
        if (mJsonConfig == null) {
            final String fileName = "service_bind_white_list.json";
            // Loading happens once, and only the first successful load merges its names.
            mJsonConfig = FlavorConfigManager.getInstance().getConfig(fileName);
            if (mJsonConfig != null) {
                JSONArray list = mJsonConfig.getConfig("pkg_name_list", JSONArray.class, null);
                if (list != null) {
                    for (int i = 0; i < list.length(); i++) {
                        String name = list.optString(i);
                        // Config entries are appended after the defaults and never replace them.
                        mAllowBindPkgNames.add(name);
                    }
                }
            }
        }
        return mJsonConfig;
    }

    /**
     * 开启或关闭绑定控制
     */
    public static void openBindCtrl(boolean open) {
        // The config is loaded right away so the whitelist is complete before the next check.
        mOpenBindCtrl = open;

        //马上检测配置文件的配置情况
        loadFlavorConfig();
    }

    /**
     * 判断包名是否允许绑定
     */
    public synchronized static boolean isAllowBind(Context context, String pkg) {
        if (mOpenBindCtrl || loadFlavorConfig() != null) {
            // Exact, case-sensitive match on the given name, with no uid lookup.
            return mAllowBindPkgNames.contains(pkg);
        }
        return true;
    }
}
