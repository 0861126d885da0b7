/*
 * Queues play-cost records to a PlayEventProcessor that runs on its own HandlerThread, created
 * once by init. Before init, the static record methods return false and drop the data. After it,
 * they route by type code: codes below EVENT_TYPE_TOUCH_EVENT are wrapped in a new PlayEvent, and
 * higher codes are passed on as a bare type and code. recordTiming forwards a type, action and
 * time unchanged.
 */
package com.tencent.wecarflow.profile.playcost;

import android.os.HandlerThread;

import com.tencent.wecarflow.utils.LogUtils;

public final class PlayCostDaemon {

    private static final String TAG = "Profile.PageVisit.PlayCostDaemon";

    private static volatile PlayCostDaemon instance;
    HandlerThread thread;
    PlayEventProcessor worker;

    private PlayCostDaemon() {

    }

    private void postAction(int type, int code) {
        worker.sendEvent(type, code);
    }

    private void postEvent(PlayEvent e) {
        worker.onPlayEvent(e);
    }

    public static boolean recordEvent(int type) {
        return recordEventWithMessage(type, null, null);
    }

    /**
     * Passes a null media type and extra, which PlayEvent stores as "null".
     */
    public static boolean recordEventWithCode(int type, int code) {
        return recordEventFull(type, null, null, code);
    }

    /**
     * Uses code 0.
     */
    public static boolean recordEventWithMessage(int type, String mediaType, String extra) {
        return recordEventFull(type, mediaType, extra, 0);
    }

    public static boolean recordEventFull(int type, String mediaType, String extra, int code) {
        if (instance != null) {
            // Example: EVENT_TYPE_QUICK_PLAY (10101) becomes a PlayEvent carrying mediaType, extra
            // and code, while EVENT_TYPE_ON_PLAY (100001) goes to sendEvent with only its code.
            if (type < PlayEvent.EVENT_TYPE_TOUCH_EVENT) {
                instance.postEvent(new PlayEvent(type, mediaType, extra, code));
            } else {
                instance.postAction(type, code);
            }
            return true;
        }
        return false;
    }

    private void postTiming(int type, String action, long time) {
        worker.sendUiEvent(type, action, time);
    }
    public static boolean recordTiming(int type, String action, long time) {
        if (instance != null) {
            instance.postTiming(type, action, time);
            return true;
        }
        return false;
    }

    private void startThread() {
        LogUtils.info(TAG, "PlayCost daemon started.");
        thread = new HandlerThread("PlayCostDaemon");
        thread.start();
        worker = new PlayEventProcessor(thread.getLooper());
    }

    /**
     * Double-checked so that concurrent first calls start one thread; the volatile instance is set
     * only after the worker exists.
     */
    public static void init() {
        if (instance == null) {
            synchronized (PlayCostDaemon.class) {
                if (instance == null) {
                    PlayCostDaemon daemon = new PlayCostDaemon();
                    daemon.startThread();
                    instance = daemon;
                }
            }
        }
    }
}
