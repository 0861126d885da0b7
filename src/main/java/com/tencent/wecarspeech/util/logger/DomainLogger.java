/*
 * Wraps a replaceable ILogger and sends every message under one shared tag, with the caller's tag
 * folded into the text as "[tag]msg". Each log call first asks whether the console level or the
 * file level would accept the message. The file level is read only when the wrapped logger is a
 * FileWriterLogger. If neither level accepts it, the call returns before building the string. The
 * wrapped logger starts as a FileWriterLogger and can be swapped with setLogger; file level and
 * path settings reach it only while it is that type.
 */
package com.tencent.wecarspeech.util.logger;

import android.text.TextUtils;

/**
 * 相同业务包名的的输出类型归为一类，同步支持文件输出
 */
public class DomainLogger implements IDomainLogger{
    /**
     * Used as the Android log tag for every message; callers' own tags appear only inside the
     * message text.
     */
    protected String mLogDomain="DomainLogger";
    /**
     * Volatile so a logger set on one thread is seen by others; each method copies it into a local
     * first, so the null check and the call use the same instance.
     */
    public volatile ILogger mLogger = new FileWriterLogger();

    private String build(String domain,String msg){
        // Example: tag "Net" and msg "start" give "[Net]start".
        StringBuilder stringBuilder=new StringBuilder().append("[").append(domain).append("]").append(msg);
        return stringBuilder.toString();
    }

    private boolean isAvailableLog(int level){
        // Passes if either sink would accept the level. Example: console warning (3), file debug
        // (1), debug message (1): 3<=1 fails but 1<=1 passes, so FileWriterLogger gets it, writes
        // the file, and its console logger drops it.
        return getLogLevel()<=level || (getFileLogLevel()<=level);
    }
    @Override
    public void appenderClose() {
        ILogger logger=mLogger;
        if(logger!=null){
            logger.appenderClose();
        }
    }

    @Override
    public void appenderFlush(boolean isSync) {
        ILogger logger=mLogger;
        if(logger!=null){
            logger.appenderFlush(isSync);
        }
    }

    @Override
    public int getFileLogLevel() {
        ILogger iLogger =getLogger();
        if(iLogger==null){
            // With no logger nothing could be written, so the highest level is reported.
            return ILogger.LEVEL_NONE;
        }
        if(iLogger instanceof FileWriterLogger){
            return ((FileWriterLogger)iLogger).getFileLogLevel();
        }else {
            // Other logger types have no file output, so LEVEL_NONE leaves isAvailableLog relying
            // on the console level alone.
            return ILogger.LEVEL_NONE;
        }
    }

    @Override
    public String getLogDomain() {
        return mLogDomain;
    }

    @Override
    public int getLogLevel() {
        ILogger logger=mLogger;
        if(logger!=null){
            return logger.getLogLevel();
        }else {
            return ILogger.LEVEL_NONE;
        }
    }

    @Override
    public synchronized ILogger getLogger() {
        return mLogger;
    }

    @Override
    public void logD(String tag, String msg) {
        if(!isAvailableLog(ILogger.LEVEL_DEBUG)){
            return;
        }
        ILogger logger=mLogger;
        if(logger!=null){
            logger.logD(mLogDomain,build(tag,msg));
        }
    }

    @Override
    public void logE(String tag, String msg) {
        if(!isAvailableLog(ILogger.LEVEL_ERROR)){
            return;
        }
        ILogger logger=mLogger;
        if(logger!=null){
            logger.logE(mLogDomain,build(tag,msg));
        }
    }

    @Override
    public void logF(String tag, String msg) {
        if(!isAvailableLog(ILogger.LEVEL_FATAL)){
            return;
        }
        ILogger logger=mLogger;
        if(logger!=null){
            logger.logF(mLogDomain,build(tag,msg));
        }
    }

    @Override
    public void logI(String tag, String msg) {
        if(!isAvailableLog(ILogger.LEVEL_INFO)){
            return;
        }
        ILogger logger=mLogger;
        if(logger!=null){
            logger.logI(mLogDomain,build(tag,msg));
        }
    }

    @Override
    public void logV(String tag, String msg) {
        if(!isAvailableLog(ILogger.LEVEL_VERBOSE)){
            return;
        }
        ILogger logger=mLogger;
        if(logger!=null){
            logger.logV(mLogDomain,build(tag,msg));
        }
    }

    @Override
    public void logW(String tag, String msg) {
        if(!isAvailableLog(ILogger.LEVEL_WARNING)){
            return;
        }
        ILogger logger=mLogger;
        if(logger!=null){
            logger.logW(mLogDomain,build(tag,msg));
        }
    }

    @Override
    public void setFileLogLevel(int level) {
        ILogger iLogger =getLogger();
        if(iLogger==null){
            return;
        }
        // Other logger types silently ignore the file level.
        if(iLogger instanceof FileWriterLogger){
            ((FileWriterLogger)iLogger).setFileLogLevel(level);
        }
    }

    @Override
    public void setLevel(int logLevel) {
        ILogger logger=mLogger;
        if(logger!=null){
            logger.setLevel(logLevel);
        }
    }

    @Override
    public void setLogDomain(String domain) {
        // TextUtils.equals accepts nulls, so a null domain is stored as given.
        if(!TextUtils.equals(mLogDomain,domain)){
            mLogDomain=domain;
        }
    }

    @Override
    public String getLogFilePath(String path) {
        return null;
    }

    @Override
    public void setLogFilePath(String path) {
        ILogger iLogger =getLogger();
        if(iLogger==null){
            return;
        }
        // Only a FileWriterLogger takes a path, and it ignores empty ones.
        if(iLogger instanceof FileWriterLogger){
            ((FileWriterLogger)iLogger).setLogFilePath(path);
        }
    }

    @Override
    public synchronized void setLogger(ILogger logger) {
        mLogger=logger;
    }
    private static String build( String msg,StackTraceElement stackTraceElement) {
        StringBuilder builder=new StringBuilder();
        if (stackTraceElement.isNativeMethod()) {
            builder.append("(Native Method)");
        } else {
            String file_name =stackTraceElement.getFileName();

            if (file_name == null) {
                builder.append("(Unknown Source)");
            } else {
                int line_number =stackTraceElement.getLineNumber();
                StringBuilder aStringBuilder = builder;
                aStringBuilder.append('(');
                aStringBuilder.append(file_name);
                if (line_number >= 0) {
                    aStringBuilder = builder;
                    aStringBuilder.append(':');
                    aStringBuilder.append(line_number);
                }

                aStringBuilder = builder;
                aStringBuilder.append("):");
            }
        }
        builder.append(msg);
        return builder.toString();
    }

    @Override
    public void logE(String domain, String msg, Throwable e) {
        if(!isAvailableLog(ILogger.LEVEL_ERROR)){
            return;
        }
        // Only the exception's message is appended, not its type or stack; a null message appends
        // the text "null".
        StringBuilder builder =new StringBuilder(msg);
        if(e!=null){
            builder.append(", exception msg:");
            builder.append(e.getMessage());
        }
        ILogger logger=mLogger;
        if(logger!=null){
            // The domain parameter takes the tag's place in "[domain]msg", as tag does in the
            // other log methods.
            logger.logE(mLogDomain,build(domain,builder.toString()));
        }
    }

}
