/*
 * Passes every message to an inner DefaultLogger for the console and, separately, appends it to a
 * text file once a directory is set and the file level admits it. The console level lives in the
 * inner logger and the file level here. The file is opened lazily on the first accepted write and
 * reused for all later ones.
 */
package com.tencent.wecarspeech.util.logger;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输出到文件，同时交给DefaultLogger输出到控制台
 */
public class FileWriterLogger implements IFileLogger {
    private volatile String mFilePath;
    /**
     * Starts at LEVEL_NONE, above every message level, so nothing is written to the file until
     * setFileLogLevel lowers it.
     */
    private int mFileLogLevel=ILogger.LEVEL_NONE;
    /**
     * Created on the first write that passes both checks; after a failed open it stays null, so
     * the next message tries again.
     */
    private FileWriter mFileWriter=null;
    private ILogger mLogger=new DefaultLogger();

    private void writeToFile(int level, String domain, String msg){
        if(level < mFileLogLevel){
            return;
        }
        if(TextUtils.isEmpty(mFilePath)){
            return;
        }
        // Taken on each write and also used in the file name, so the name records the time of the
        // first accepted message.
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
        // The directory path is read only here, so a path set after the writer exists does not
        // move output to a new file.
        if(mFileWriter==null){
            // 初始化文件
            try {
                File rootDir=new File(mFilePath);
                if(!rootDir.exists()){
                    boolean ret=rootDir.mkdirs();
                    if(!ret){
                        mLogger.logE(domain,"writeToFile, mkdirs failed with dir:"+mFilePath);
                        // 创建文件夹失败
                        return;
                    }else {
                        // The false argument makes the directory readable by all users, not only
                        // the owner.
                        rootDir.setReadable(true,false);
                    }
                }

                String wholeFilePath=mFilePath+"/FusionSpeechLog-"+timeStamp+".txt";
                File file=new File(wholeFilePath);
                if(!file.exists()){
                    file.createNewFile();
                    file.setReadable(true,false);
                }
                // Append mode keeps earlier lines if a file with this name already exists.
                mFileWriter=new FileWriter(wholeFilePath,true);
            }catch (IOException e){
                mLogger.logE(domain,"writeToFile, create file writer failed with exception:"+e);
                return;
            }
        }
        try {
            // Each line holds the timestamp, a colon and the message; domain is not written, so
            // the file keeps only what the caller put in msg.
            mFileWriter.write(timeStamp);
            mFileWriter.write(":");
            mFileWriter.write(msg);
            mFileWriter.write("\r\n");
            // Flushed after every line so the text reaches the file even if the writer is never
            // closed.
            mFileWriter.flush();
        }catch (IOException e){
            mLogger.logE(domain,"writeToFile, write file with exception:"+e);
        }
    }
    @Override
    public void appenderClose() {
        mLogger.appenderClose();
    }

    @Override
    public void appenderFlush(boolean isSync) {
        mLogger.appenderFlush(isSync);
    }

    @Override
    public int getFileLogLevel() {
        return mFileLogLevel;
    }

    @Override
    public String getLogFilePath(String path) {
        return mFilePath;
    }

    @Override
    public int getLogLevel() {
        return mLogger.getLogLevel();
    }

    @Override
    public void logD(String domain, String msg) {
        // The file write comes first, and each sink applies its own threshold to the same level.
        writeToFile(ILogger.LEVEL_DEBUG,domain,msg);
        if(mLogger!=null){
            mLogger.logD(domain,msg);
        }
    }

    @Override
    public void logE(String domain, String msg) {
        writeToFile(ILogger.LEVEL_ERROR,domain,msg);
        if(mLogger!=null){
            mLogger.logE(domain,msg);
        }
    }

    @Override
    public void logF(String domain, String msg) {
        writeToFile(ILogger.LEVEL_FATAL,domain,msg);
        if(mLogger!=null){
            mLogger.logF(domain,msg);
        }
    }

    @Override
    public void logI(String domain, String msg) {
        writeToFile(ILogger.LEVEL_INFO,domain,msg);
        if(mLogger!=null){
            mLogger.logI(domain,msg);
        }
    }

    @Override
    public void logV(String domain, String msg) {
        writeToFile(ILogger.LEVEL_VERBOSE,domain,msg);
        if(mLogger!=null){
            mLogger.logV(domain,msg);
        }
    }

    @Override
    public void logW(String domain, String msg) {
        writeToFile(ILogger.LEVEL_WARNING,domain,msg);
        if(mLogger!=null){
            mLogger.logW(domain,msg);
        }
    }

    @Override
    public void setFileLogLevel(int level) {
        mFileLogLevel=level;
    }

    @Override
    public void setLevel(int logLevel) {
        mLogger.setLevel(logLevel);
    }

    @Override
    public void setLogFilePath(String path) {
        if(TextUtils.isEmpty(path)){
            return;
        }
        mFilePath=path;
    }
}
