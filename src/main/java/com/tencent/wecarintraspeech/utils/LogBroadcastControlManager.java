/*
 * Process-wide singleton whose receiver, once init registers it, lets two broadcasts retune
 * AppLogger at runtime. ACTION_FILE_LOG_CONTROL sets the file level from an int extra, and
 * ACTION_SET_LOG_LEVEL sets the console level from a one-letter string extra. Each handler reads
 * the other level back from the logger and passes it unchanged to AppLogger.setLogLevel, so one
 * broadcast changes one level. Nothing in this class unregisters the receiver.
 */
package com.tencent.wecarintraspeech.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class LogBroadcastControlManager {
    private static final String TAG = "LogControlManager";

    /**
     * Action names and extra keys are plain strings that senders must match exactly, e.g. adb
     * shell am broadcast -a ACTION_SET_LOG_LEVEL --es KEY_LEVEL d.
     */
    private static final String ACTION_FILE_LOG_CONTROL = "ACTION_FILE_LOG_CONTROL";
    private static final String KEY_SWITCH = "KEY_SWITCH";

    private static final String ACTION_SET_LOG_LEVEL = "ACTION_SET_LOG_LEVEL";
    private static final String KEY_LEVEL = "KEY_LEVEL";
    private static final String VALUE_LOG_LEVEL_VERBOSE = "v";
    private static final String VALUE_LOG_LEVEL_DEBUG = "d";
    private static final String VALUE_LOG_LEVEL_INFO = "i";
    private static final String VALUE_LOG_LEVEL_ERROR = "e";

    /**
     * Lets a sender of these actions that holds DUMP (the adb shell, the system) change the log
     * levels while the process runs; each action changes only one of the console or file levels.
     */
    private BroadcastReceiver logControlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive action = " + action);
            if (ACTION_FILE_LOG_CONTROL.equals(action)) {
                // A missing extra, or one stored under another type, reads as LEVEL_NONE.
                int fileLogLevel = intent.getIntExtra(KEY_SWITCH, ILogger.LEVEL_NONE);
                AppLogger.w(TAG, "onReceive " + action + ", fileLogLevel = " + fileLogLevel);
                // The current console level is read back so that only the file level changes; the
                // int is passed on without a range check.
                AppLogger.setLogLevel(AppLogger.getLogger().getLogLevel(), fileLogLevel);
            } else if (ACTION_SET_LOG_LEVEL.equals(action)) {
                String logLevel = intent.getStringExtra(KEY_LEVEL);
                AppLogger.w(TAG, "onReceive " + action + ", logLevel = " + logLevel);
                // A missing KEY_LEVEL gives null, which falls back to the warning level like an
                // unknown letter.
                switch (logLevel == null ? "" : logLevel) {
                    case VALUE_LOG_LEVEL_VERBOSE:
                        // Each case keeps the file level by reading it back before setting the
                        // console level.
                        AppLogger.setLogLevel(ILogger.LEVEL_VERBOSE, AppLogger.getLogger().getFileLogLevel());
                        break;
                    case VALUE_LOG_LEVEL_DEBUG:
                        AppLogger.setLogLevel(ILogger.LEVEL_DEBUG, AppLogger.getLogger().getFileLogLevel());
                        break;
                    case VALUE_LOG_LEVEL_INFO:
                        AppLogger.setLogLevel(ILogger.LEVEL_INFO, AppLogger.getLogger().getFileLogLevel());
                        break;
                    case VALUE_LOG_LEVEL_ERROR:
                        AppLogger.setLogLevel(ILogger.LEVEL_ERROR, AppLogger.getLogger().getFileLogLevel());
                        break;
                    default:
                        AppLogger.setLogLevel(ILogger.LEVEL_WARNING, AppLogger.getLogger().getFileLogLevel());
                        break;
                }
            }
        }
    };

    private LogBroadcastControlManager() {

    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialisation makes that creation thread-safe.
     */
    public static LogBroadcastControlManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final LogBroadcastControlManager instance = new LogBroadcastControlManager();
    }

    private void registerLogReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_FILE_LOG_CONTROL);
        filter.addAction(ACTION_SET_LOG_LEVEL);
        // With a null scheduler, onReceive runs on the process main thread, so level changes are
        // applied there.
        context.registerReceiver(logControlReceiver, filter, Manifest.permission.DUMP, null);
    }

    /**
     * Broadcasts sent before this call are not received.
     */
    public void init(Context context) {
        Log.d(TAG, "init");
        registerLogReceiver(context);
    }
}
