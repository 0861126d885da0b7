/*
 * Turns the loaded configuration text into a JSONBuilder after each load and answers typed key
 * lookups from it. getConfig builds the object on first use if it is called before init. release
 * drops it, so the next lookup reloads.
 */
package com.tencent.taes.cloudres.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.cloudres.log.LogUtils;
import com.tencent.taes.cloudres.tools.JSONBuilder;

/**
 * JSON类型配置文件加载
 */
public abstract class JsonConfig extends BaseConfig {
    private static final String TAG = "JsonConfig";
    private JSONBuilder mObjectConfig = null;//json对象用于getconfig时使用

    private void loadJsonBuilder() {
        mObjectConfig = new JSONBuilder(getConfigContentString());
    }

    /**
     * 获取普通的配置
     *
     * @param key          配置的键
     * @param target       配置的预期类型
     * @param defaultValue 默认值
     * @return 值或者默认值
     */
    @Keep
    public <T> T getConfig(String key, Class<T> target, T defaultValue) {
        if (mObjectConfig == null) {
            //为了兼容getConfig被提前调用的情况, 触发一次loadConfigFile
            if (TextUtils.isEmpty(getConfigContentString())) {
                loadConfigFile();
            }
            loadJsonBuilder();
            if (mObjectConfig == null) {
                return defaultValue;
            }
        }
        Object ret = mObjectConfig.getVal(key, target, defaultValue);
        LogUtils.v(TAG, "getConfigImpl key:" + key + ",value:" + ret);
        // The cast is unchecked, so a stored value of another type fails only where the caller
        // uses it as T.
        return (T) ret;
    }

    public int getInt(String key, int defaultValue) {
        try {
            // Any exception from the lookup or from unboxing to Integer, such as a value stored as
            // text, is logged and becomes defaultValue.
            return getConfig(key, Integer.class, defaultValue);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
            return defaultValue;
        }
    }

    @Override
    protected void onCfgFileLoaded(String content) {
        LogUtils.v(TAG, "onCfgFileLoaded:" + content);
        // Empty content returns early and keeps any previously built mObjectConfig.
        if (TextUtils.isEmpty(content)) {
            LogUtils.e(TAG, "config string is null!");
            return;
        }
        loadJsonBuilder();
    }

    @Override
    public void release() {
        super.release();
        if (mObjectConfig != null) {
            mObjectConfig.release();
            mObjectConfig = null;
        }
    }
}
