package com.tencent.wecarspeech.util.logger;

/**
 * 相同模块的日志输入/输出封装类型
 */
public interface IDomainLogger extends IFileLogger {

    /**
     * 获取当前实例的TAG
     */
    String getLogDomain();
    /**
     * 获取当前实例的日志输出对象
     */
    ILogger getLogger();

    /**
     * 错误级别的日志，附带异常信息
     */
    void logE(String domain,String msg, Throwable e);

    /**
     * 设置当前的TAG
     */
    void setLogDomain(String domain);

    /**
     * 设置当前的日志输出实现类对象
     */
    void setLogger(ILogger logger);

}
