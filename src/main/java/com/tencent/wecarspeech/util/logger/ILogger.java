/*
 * Logging contract shared by the console, file and domain loggers.
 */
package com.tencent.wecarspeech.util.logger;

import androidx.annotation.Keep;

/**
 * 日志输出接口
 */
@Keep
public interface ILogger {
    /**
     * Levels rise with severity; a logger emits a message when its configured level is at or below
     * the message's level, so LEVEL_NONE (6), above every message level, silences output.
     */
    int LEVEL_VERBOSE = 0;
    int LEVEL_DEBUG = 1;
    int LEVEL_INFO = 2;
    int LEVEL_WARNING = 3;
    int LEVEL_ERROR = 4;
    int LEVEL_FATAL = 5;
    int LEVEL_NONE = 6;

    /**
     * 释放缓冲区到文件
     */
    void appenderClose();

    /**
     * 洗掉缓存区写入文件
     */
    void appenderFlush(boolean isSync);

    /**
     * 获取日志输出等级
     */
    int getLogLevel();

    void logD(String domain, String msg);

    void logE(String domain, String msg);

    void logF(String domain, String msg);

    void logI(String domain, String msg);

    void logV(String domain, String msg);

    void logW(String domain, String msg);

    /**
     * 设置日志输出等级
     */
    void setLevel(int logLevel);
}
