package com.tencent.taes.cloudres.cloudtask;

import org.jetbrains.annotations.NotNull;

/**
 * 功能:透传监听回调
 */
public interface IPushListener {
    /**
     * 接收到拉取任务
     *
     * @param task 任务信息
     */
    void onReceive(@NotNull Task task);
}
