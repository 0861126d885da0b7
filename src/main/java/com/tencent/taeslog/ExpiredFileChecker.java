/*
 * Trims a log directory periodically on a dedicated HandlerThread. start launches the thread and
 * schedules two repeating checks: one deletes files older than the expiry time, and one shrinks
 * the directory when it exceeds the size cap. Each check first tries the optional
 * IClearFileStrategy and falls back to FileUtils when the strategy returns false or throws.
 * Setters called after start forward to the handler; before start, they only change what start
 * passes in.
 */
package com.tencent.taeslog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class ExpiredFileChecker {
    /**
     * Cap in MB. It is static, so setMaxLogDirSize affects every instance, and it is read at each
     * capacity check.
     */
    private static int sLogOversize = 300; // M
    private static final int LOG_CHECK_CAPACITY_MSG  = 0x02;
    private static final int LOG_CLEAR_EXPIRED_MSG = 0x01;
    /**
     * 10 * 60 * 1000 = 600000 ms, the delay before the first checks and between later ones.
     */
    private static final int LOG_CHECK_INTERVAL    = 10 * 60 * 1000;

    private HandlerThread mThread = new HandlerThread("TaesLogDeleteLogthread");
    private String mLogPath = "";
    private LogicHandler mLogicHandler = null;
    /**
     * In seconds. The constructor replaces this default, and the checks multiply it by 1000 to get
     * milliseconds.
     */
    private long mExpiredTime = 3 * 24 * 3600;
    private IClearFileStrategy mStrategy = null;

    public void setClearFileStrategy(IClearFileStrategy strategy) {
        mStrategy = strategy;
        if (mLogicHandler != null) {
            mLogicHandler.setClearFileStrategy(strategy);
        }
    }

    public void setExpiredTime(long second) {
        mExpiredTime = second;
        if (mLogicHandler != null) {
            mLogicHandler.setExpiredTime(second);
        }
    }

    public void setMaxLogDirSize(int size) {
        // MB
        sLogOversize = size;
    }

    public ExpiredFileChecker(String path, long expiredTime, IClearFileStrategy strategy) {
        mLogPath = path;
        mExpiredTime = expiredTime;
        mStrategy = strategy;
    }

    /**
     * Call this once only: a HandlerThread cannot be started twice, and the setters can forward to
     * the handler only after it exists.
     */
    public void start() {
        android.util.Log.d("ExpiredFileChecker", "will start check expired log and oversize log after " + LOG_CHECK_INTERVAL + "ms");
        mThread.start();
        mLogicHandler = new LogicHandler(mThread.getLooper(), mLogPath, mExpiredTime, mStrategy);
        mLogicHandler.sendEmptyMessageDelayed(LOG_CLEAR_EXPIRED_MSG, LOG_CHECK_INTERVAL);
        mLogicHandler.sendEmptyMessageDelayed(LOG_CHECK_CAPACITY_MSG, LOG_CHECK_INTERVAL);
    }

    private static class LogicHandler extends Handler {
        private String mLogPath = "";
        private long mExpiredTime = 0;
        private IClearFileStrategy mStrategy = null;

        public void setClearFileStrategy(IClearFileStrategy strategy) {
            mStrategy = strategy;
        }

        public void setExpiredTime(long second) {
            mExpiredTime = second;
        }

        private LogicHandler(Looper looper, String path, long expiredTime, IClearFileStrategy strategy) {
            super(looper);
            mLogPath = path;
            mExpiredTime = expiredTime;
            mStrategy = strategy;
        }

        @Override
        public void handleMessage(Message msg) {
            android.util.Log.d("ExpiredFileChecker", "check");
            boolean dealed = false;
            switch (msg.what) {
                case LOG_CLEAR_EXPIRED_MSG: {
                    if (mStrategy != null) {
                        try {
                            // Expiry is passed in milliseconds; e.g. 3 days, 259200 s, becomes
                            // 259200000 ms.
                            dealed = mStrategy.clearExpiredTimeFile(mLogPath, mExpiredTime * 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!dealed) {
                        FileUtils.clearExpiredTimeFile(mLogPath, mExpiredTime * 1000);
                    }
                    // Each handled message reschedules itself, so the checks repeat every interval
                    // for the life of the thread.
                    sendEmptyMessageDelayed(LOG_CLEAR_EXPIRED_MSG, LOG_CHECK_INTERVAL);
                    break;
                }
                case LOG_CHECK_CAPACITY_MSG: {
                    if (mStrategy != null) {
                        try {
                            // The strategy gets the cap in MB as its size argument, e.g. 300, not
                            // bytes.
                            dealed = mStrategy.clearOverSizedFile(mLogPath, sLogOversize);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!dealed) {
                        FileUtils.clearOverSizedFile(mLogPath, sLogOversize, true);
                    }
                    sendEmptyMessageDelayed(LOG_CHECK_CAPACITY_MSG, LOG_CHECK_INTERVAL);
                    break;
                }
            }
        }
    }
}
