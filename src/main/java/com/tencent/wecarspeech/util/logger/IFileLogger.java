/*
 * Adds a second level and an output directory for file logging, kept apart from the console level
 * and tag.
 */
package com.tencent.wecarspeech.util.logger;

public interface IFileLogger extends ILogger {
    /**
     * 获取当前设置日志输出到文件时的日志级别
     */
    int getFileLogLevel();

    /**
     * 获取当前设置日志输出文件的路径
     */
    String getLogFilePath(String domain);

    /**
     * 设置输出日志到文件的日志等级，大于等于设置等级的日志会输出到文件
     */
    void setFileLogLevel(int logLevel);

    /**
     * 设置日志输出目录
     */
    void setLogFilePath(String dirPath);
}
