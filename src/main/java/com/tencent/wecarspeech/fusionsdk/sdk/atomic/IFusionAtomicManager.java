package com.tencent.wecarspeech.fusionsdk.sdk.atomic;

import android.os.Bundle;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.fusionsdk.sdk.callback.IAtomicModuleConnectListener;
import com.tencent.wecarspeech.fusionsdk.sdk.callback.IListener;
import com.tencent.wecarspeech.intraspeech.ktipc.atomic.IAtomicInvokeCallBack;

/**
 * Kept through code shrinking because it is a public SDK entry point.
 */
@Keep
public interface IFusionAtomicManager {

    /**
     * 同步获取原子技能
     *
     * @param moduleName 原子技能名字
     * @param params     请求参数
     * @return 返回原子技能的响应数据，返回类型为bundle
     */
    Bundle invoke(String moduleName, Bundle params);

    /**
     * 异步获取原子技能
     *
     * @param moduleName 原子技能名字
     * @param params     请求参数
     * @param callBack   异步回调处理
     * @return 调用成功和失败
     */
    boolean invoke(String moduleName, Bundle params, IAtomicInvokeCallBack callBack);


    /**
     * 注册原子技能状态通知
     *
     * @param moduleName     原子技能服务名
     * @param subject        原子技能状态类型
     * @param listenerImpl   回调
     */
    boolean registerListener(String moduleName, String subject, IListener listenerImpl);

    /**
     * 反注册原子技能状态通知
     *
     * @param moduleName      原子技能服务名
     * @param subject         原子技能状态类型
     * @param listenerImpl    回调
     */
    boolean unregisterListener(String moduleName, String subject, IListener listenerImpl);

    /**
     * 注册原子技能模块连接状态变更通知
     *
     * @param recognitionModuleName      原子技能服务名
     */
    void registerAtomicModuleConnectListener(String recognitionModuleName, IAtomicModuleConnectListener listener);

    /**
     * 反注册原子技能模块连接状态变更通知
     *
     * @param recognitionModuleName      原子技能服务名
     */
    void unregisterAtomicModuleConnectListener(String recognitionModuleName, IAtomicModuleConnectListener listener);
}
