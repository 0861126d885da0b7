/*
 * Looks up this app's id in appid.cfg using a key made of the package name, its SHA-1 signature
 * string and an optional suffix. The package name and signature are fetched lazily and cached in
 * the singleton, and the config is loaded in the constructor.
 */
package com.tencent.taes.util.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.util.ContextHolder;
import com.tencent.taes.util.Log;
import com.tencent.taes.util.PackageUtils;

/**
 * AppId管理类
 */
@Keep
public class AppIdManager {

    private static final String TAG = AppIdManager.class.getSimpleName();

    private String mPkgName = "";
    private String mSHA1 = "";


    private AppIdConfig mAppIdConfig = new AppIdConfig();

    public AppIdManager() {
        // Loads appid.cfg at construction, so every lookup reads the parsed asset.
        mAppIdConfig.init();
    }

    public static AppIdManager getInstance() {
        return AppIdManager.InstanceHolder.instance;
    }

    public String getAppId(String defAppId) {
        return getAppId("", defAppId);
    }

    public String getAppId(String keySuffix, String defAppId) {
        // 匹配规则为pkgName + sha1 + keySuffix
        String verifyContent = getPkgName() + getSHA1(getPkgName()) + keySuffix;
        String appId = mAppIdConfig.getAppId(verifyContent, defAppId);
        Log.d(TAG, "getAppId verifyContent = " + verifyContent + " appId = " + appId);
        return appId;
    }

    public String getPkgName() {
        if (TextUtils.isEmpty(mPkgName)) {
            mPkgName = ContextHolder.getContext().getPackageName();
        }
        Log.d(TAG, "getPkgName = " + mPkgName);
        return mPkgName;
    }

    public String getSHA1(String pkgName) {
        // Once a non-empty signature is cached it is returned whatever pkgName is passed; an empty
        // result is fetched again on the next call.
        if (TextUtils.isEmpty(mSHA1)) {
            mSHA1 = PackageUtils.getSHA1Signature(ContextHolder.getContext(), pkgName);
        }
        Log.d(TAG, "getSHA1 = " + mSHA1);
        return mSHA1;
    }

    private static class InstanceHolder {
        private static final AppIdManager instance = new AppIdManager();
    }
}
