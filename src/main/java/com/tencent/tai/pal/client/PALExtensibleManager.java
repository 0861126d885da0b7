package com.tencent.tai.pal.client;

import android.os.Bundle;

import com.tencent.tai.pal.api.IPCInterface;
import com.tencent.tai.pal.api.extensible.IExtensible;

/**
 * 可扩展接口，PALExtensibleManager 提供了一个扩展功能的入口，用于适配方与客户端的可扩展性通讯。仅仅定义了一个接口和一个回调接口，结构非常简单
 *
 */
public interface PALExtensibleManager extends IExtensible, IPCInterface {

    /**
     * 通过该方法，调用方可以扩展实现其他 API 的，在 PAL API 中不支持的功能
     *
     * @param param 调用方和实现方通过协商，约定某个方法或功能的名字，通过 Bundle 作为承载，实现与适配实现方的通信
     * @return 不同 API 的调用，可能需要有返回值，那也通过 Bundle 作为承载返回给调用方
     */
    Bundle callExtensibleApi(Bundle param);

    /**
     * 注册扩展消息监听
     *
     * @param listener 实现回调接口，并通过 registerExtensibleListener 传递给 PAL 提供层
     */
    void registerExtensibleListener(ExtensibleListener listener);

    /**
     * Removes a listener added with registerExtensibleListener.
     */
    void unregisterExtensibleListener(ExtensibleListener listener);

    /**
     * 某个Provider通过调用 onExtensibleMsg 方法通知调用方有某个事件发生，调用方 App 的某个模块可以共享该事件。
     */
    interface ExtensibleListener {
        /**
         * The keys in the Bundle are agreed between the caller and the adaptation provider, as for
         * callExtensibleApi.
         */
        void onExtensibleMsg(Bundle msg);
    }
}
