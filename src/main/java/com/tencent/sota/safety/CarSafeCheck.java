package com.tencent.sota.safety;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.sota.Destroyable;

/**
 * Reports whether the vehicle is in a state where an update may proceed, through listeners added
 * here.
 */
public interface CarSafeCheck extends Destroyable {
    /**
     * 添加状态监听
     *
     * @param listener 状态监听对象
     */
    void addListener(@NonNull SafeStateListener listener);

    /**
     * 移除状态监听
     *
     * @param listener 状态监听对象
     */
    void removeListener(@NonNull SafeStateListener listener);

    /**
     * 注册监听器
     *
     * @param app App对象
     */
    void init(@NonNull Context app);
}
