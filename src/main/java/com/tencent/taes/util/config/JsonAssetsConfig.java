/*
 * Parses an assets config as JSON into a JSONBuilder once init has run, and serves typed lookups
 * by key with a default. Before init, or when the file is empty or missing, every lookup returns
 * its default.
 */
package com.tencent.taes.util.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.tencent.taes.util.JSONBuilder;
import com.tencent.taes.util.Log;

/**
 * 配置文件为json格式的父类
 */
public abstract class JsonAssetsConfig extends AssetsConfig{
    private final String TAG = this.getClass().getSimpleName();

    private JSONBuilder mObjectConfig;

    /**
     * 获取配置信息
     */
    @Deprecated
    @Keep
    public<T> T getConfig(String key, Class<T> cls) {
        return getConfig(key,cls,null);
    }

    @Keep
    public <T> T getConfig(String key, Class<T> cls,T defValue) {
        // Null when init was not called or the file content was empty.
        if (mObjectConfig == null) {
            Log.w(TAG, "getConfigImpl before config inited or config file not exist :" + key);
            return defValue;
        }
        Object val = mObjectConfig.getVal(key, cls,defValue);
        Log.d(TAG, "getConfigImpl key:" + key + ",value:" + val);
        // Unchecked cast; a value of the wrong type only fails when the caller uses it as T.
        return  (T) val;
    }

    public int  getInt(String key,int defaultValue)
    {
        // Any exception falls back to the default, including a cast failure or unboxing a null
        // result into int.
        try {
            return getConfig(key,Integer.class,defaultValue);
        }catch (Exception e)
        {
            Log.e(TAG,e.getMessage());
            return  defaultValue;
        }
    }

    @Override
    protected void onCfgFileLoaded(String content) {
        Log.d(TAG, "onCfgFileLoaded:" + content);
        // Empty content leaves mObjectConfig null, so lookups fall back to their defaults.
        if (TextUtils.isEmpty(content)) {
            Log.e(TAG, "config string is null!");
            return;
        }
        mObjectConfig = new JSONBuilder(content);
    }
}
