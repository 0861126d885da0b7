package com.tencent.sota.storage;

import androidx.annotation.NonNull;

import com.tencent.sota.Destroyable;

/**
 * 下载文件进度缓存接口
 */
public interface IProgressStorage extends Destroyable {

    /**
     * 移除某个key值
     *
     * @param taskName 下载任务名
     */
    void remove(@NonNull String taskName);

    /**
     * 下载进度，当前下载进度到了什么位置
     * 文件下载仅仅是下载进度
     *
     * @param taskName 需要获取进度的下载名
     * @return 下载任务的下载位置
     */
    long getLong(String taskName);

    /**
     * 更新当前下载task的Value值
     *
     * @param taskName 下载任务名
     * @param value    任务进度值
     */
    void putLong(@NonNull String taskName, long value);
}
