/*
 * Thin wrapper over the app's default SharedPreferences that stores strings directly and other
 * objects as JSON text via JsonUtil. Reads treat missing and empty values alike: getObject returns
 * null and getString returns an empty string for both.
 */
package com.tencent.sota.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.sota.Destroyable;
import com.tencent.sota.utils.JsonUtil;

import java.lang.reflect.Type;

/**
 * 基于默认SharedPreferences的存储封装
 */
public class SotaPreferenceStorage implements Destroyable {

    /**
     * 默认偏好设置
     */
    private final SharedPreferences preferences;

    /**
     * 上下文
     */
    private final Context context;

    /**
     * SotaPreferenceStorage 构造函数
     *
     * @param context 上下文
     */
    public SotaPreferenceStorage(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * 从默认SharedPreferences中读取对象
     *
     * @param key      读取对象的主键
     * @param jsonType 对象的类型
     * @param <T>      对象的类型
     * @return 读取对象
     */
    @Nullable
    public <T> T getObject(@NonNull String key, @NonNull Type jsonType) {

        T result = null;
        if (this.preferences != null) {
            String json = this.preferences.getString(key, null);
            // An empty string, such as the one written when installed data is cleared, is treated
            // as a missing key and never reaches the JSON parser.
            if (!TextUtils.isEmpty(json)) {
                result = JsonUtil.fromJsonType(json, jsonType);
            }
        }

        return result;
    }

    /**
     * 往默认的SharedPreferences写入一个对象
     *
     * @param key   对象的key值，当key值存在时覆盖原结果
     * @param value 需要写入的值
     * @param <T>   需要写入对象的类型
     */
    public <T> void putObject(@NonNull String key, T value) {
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putString(key, JsonUtil.toJson(value));
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this sees the new value.
            editor.apply();
        }
    }

    /**
     * 往默认SharedPreferences写入一个字符串
     *
     * @param key   字符串对象的Key值
     * @param value 字符串内容
     */
    public void putString(String key, String value) {
        if (this.preferences != null) {
            SharedPreferences.Editor editor = this.preferences.edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * 读取字符串对象
     * <p>
     * 这里保证内容不为null
     *
     * @param key 字符串对象的Key值
     * @return 字符串内容
     */
    public String getString(String key) {
        // Starting from an empty string keeps the result non-null when the key is absent.
        String result = "";
        if (this.preferences != null) {
            String temp = this.preferences.getString(key, null);
            if (!TextUtils.isEmpty(temp)) {
                result = temp;
            }
        }

        return result;
    }

    /**
     * Has nothing to release; owners such as the ignore storage may still call it from their own
     * onDestroy.
     */
    @Override
    public void onDestroy() {
    }

}
