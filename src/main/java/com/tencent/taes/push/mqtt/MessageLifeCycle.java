/*
 * Declares the callbacks that report what became of each received push message: dispatched,
 * cached, or discarded as already existing, over the maximum sync id or under onDifClientId, or
 * cleaned up by age or by count. Single-message callbacks take a client id and a message label.
 * Batch callbacks take (client id, label) pairs. All are marked for worker threads.
 */
package com.tencent.taes.push.mqtt;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.List;

public interface MessageLifeCycle {

    /**
     * 消息超过最大同步id，被丢弃
     * @param clientId 用户client id
     */
    @WorkerThread
    void onOverMaxSyncId(String clientId, String msgLabel);

    /**
     * 消息已分发
     * @param datas 分发数据
     */
    @WorkerThread
    void onDispatched(@NonNull List<Pair<String, String>> datas);

    /**
     * 消息已存在，被丢弃
     */
    @WorkerThread
    void onHasExisted(String clientId, String msgLabel);

    /**
     * 已过期消息
     */
    @WorkerThread
    void onExpiredOverTime(@NonNull List<Pair<String, String>> cleaningDatas);

    /**
     * Takes the same single-message arguments as the other discard callbacks.
     */
    @WorkerThread
    void onDifClientId(String clientId, String msgLabel);

    /**
     * 超过最大限制消息
     */
    @WorkerThread
    void onExpiredOverCount(@NonNull List<Pair<String, String>> cleaningDatas);

    /**
     * 正在缓存等待发送
     * @param clientId 用户client id
     */
    @WorkerThread
    void onCaching(String clientId, String msgLabel);
}
