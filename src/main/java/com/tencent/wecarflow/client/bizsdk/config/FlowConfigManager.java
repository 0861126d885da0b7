/*
 * Gives one shared entry point to a FlowConfig. The singleton creates and initialises its
 * FlowConfig once, then forwards TTS, Hippy and auth lookups, each keyed by package name and SHA1.
 * The host package name comes from ContextHolder on first request and is cached.
 */
package com.tencent.wecarflow.client.bizsdk.config;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.tencent.taes.util.ContextHolder;
import com.tencent.wecarflow.utils.FlowLogger;

// 配置管理类 由 FlowConfig.java 提供支持
@Keep
public class FlowConfigManager {
    private static final String TAG = FlowConfigManager.class.getSimpleName();

    /**
     * Lazily filled by getPkgName; empty means not yet loaded.
     */
    private String mPkgName = "";
    private String mSHA1 = "";

    private FlowConfig mFlowConfig = new FlowConfig();

    public FlowConfigManager() {
        // Runs once per instance, so the config is set up before any forwarding method can be
        // called on it.
        mFlowConfig.init();
    }

    public static FlowConfigManager getInstance() {
        return Holder.instance;
    }

    public String getUseTTS(String pkg, String sha1) {
        return mFlowConfig.getUseTTS(pkg, sha1);
    }

    public String getUseHippy(String pkg, String sha1) {
        return mFlowConfig.getUseHippy(pkg, sha1);
    }

    public String getIsAuth(String pkg, String sha1) {
        return mFlowConfig.getIsAuth(pkg, sha1);
    }

    public String getPkgName() {
        // TextUtils.isEmpty treats null and "" alike, so if the context returns an empty name, the
        // lookup is repeated on the next call.
        if (TextUtils.isEmpty(mPkgName)) {
            mPkgName = ContextHolder.getContext().getPackageName();
        }
        FlowLogger.debug(TAG, "getPkgName = " + mPkgName);
        return mPkgName;
    }

    /**
     * The holder defers building the instance and its FlowConfig until getInstance first runs; JVM
     * class initialisation does this only once.
     */
    private static class Holder {
        private static final FlowConfigManager instance = new FlowConfigManager();
    }
}
