package com.tencent.tai.pal.client;

import android.content.Context;

import com.tencent.tai.pal.PlatformSupportInfo;

public interface IServiceManager {

    /**
     * May throw RuntimeException while initializing; the listener receives manager state changes.
     */
    void init(Context context, PALServiceManager.ManagerStateListener listener) throws RuntimeException;

    /**
     * 监听状态回调
     *
     * @param listener 实现接口
     */
    void registerManagerStateListener(PALServiceManager.ManagerStateListener listener);

    /**
     * 取消监听状态回调
     *
     * @param listener 实现接口
     */
    void unregisterManagerStateListener(PALServiceManager.ManagerStateListener listener);

    /**
     * 获得指定功能的接口
     *
     * @param serviceClass 功能接口名
     * @param <T>          接口名
     * @return 功能接口
     * @throws IllegalArgumentException 参数异常抛出
     * @throws IllegalStateException    状态异常抛出
     */
    <T> T getService(Class<T> serviceClass) throws IllegalArgumentException, IllegalStateException;

    /**
     * 获取平台适配信息
     *
     * @return 平台适配信息
     */
    PlatformSupportInfo getPlatformSupportInfo();

    /**
     * Releases what init set up.
     */
    void destroy();

    /**
     * Reports whether the connection to the adaptation service is currently established.
     */
    boolean isServiceConnected();

    /**
     * Returns the package name of the adaptation currently in use.
     */
    String getCurrentAdaptationPackageName();

    /**
     * Checks whether an adaptation can be used in the given context.
     */
    boolean isAdaptationAvailable(Context context);
}
