package com.tencent.wecarintraspeech.utils;

import androidx.annotation.Keep;

/**
 * Levels are ordered from 0 (verbose) to 6 (none), so a larger level shows fewer messages.
 */
@Keep
public interface ILogger {
    /** 日志级别 verbose */
    int LEVEL_VERBOSE = 0;

    /** 日志级别 debug */
    int LEVEL_DEBUG = 1;

    /** 日志级别 info */
    int LEVEL_INFO = 2;

    /** 日志级别 warning */
    int LEVEL_WARNING = 3;

    /** 日志级别 error */
    int LEVEL_ERROR = 4;

    /** 日志级别 fatal */
    int LEVEL_FATAL = 5;

    /** 日志级别 none */
    int LEVEL_NONE = 6;

    /**
     * 获取日志级别
     *
     * @return 日志级别
     */
    int getLogLevel();

    /**
     * 设置日志级别
     *
     * @param level 日志级别
     */
    void setLevel(int level);

    /**
     * 强制写入日志
     *
     * @param isSync 是否同步
     */
    void appenderFlush(boolean isSync);

    /**
     * 关闭日志
     */
    void appenderClose();

    /**
     * 打印verbose日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    void logV(String tag, String msg);

    /**
     * 打印debug日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    void logD(String tag, String msg);

    /**
     * 打印info日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    void logI(String tag, String msg);

    /**
     * 打印warning日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    void logW(String tag, String msg);

    /**
     * 打印error日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    void logE(String tag, String msg);

    /**
     * 打印fatal日志
     *
     * @param tag 标签
     * @param msg 消息
     */
    void logF(String tag, String msg);
}
