package com.tencent.tai.pal.client;

import com.tencent.tai.pal.INoProguardInterface;

import java.util.Map;

/**
 * 云端日志上报接口
 */
public interface IPALCloudLog extends INoProguardInterface {
    /**
     * 通用云端日志接口
     *
     * @param tag 日志标签
     * @param category 日志类别
     * @param message 日志信息
     * @param extraMap 需要发送的数据
     * @param sync 是否需要同步上报日志信息
     */
    void i(String tag, String category, String message, Map<String, String> extraMap, boolean sync);

    /**
     * Same parameters as i, at debug level.
     */
    void d(String tag, String category, String message, Map<String, String> extraMap, boolean sync);

    /**
     * The error level also takes the Throwable that caused the error.
     */
    void e(String tag, String category, Throwable throwable, String message, Map<String, String> extraMap, boolean sync);

    void w(String tag, String category, String message, Map<String, String> extraMap, boolean sync);

    void v(String tag, String category, String message, Map<String, String> extraMap, boolean sync);
}
