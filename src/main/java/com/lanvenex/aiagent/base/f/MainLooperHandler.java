/*
 * Posts Runnables to the main thread through one Handler. When a message's callback is a
 * MessageRunnable, the Handler calls its onMessage with the message's obj instead of run. The
 * callback is read from the Message by reflection, and if that read fails it is null and the
 * message is dispatched normally.
 */
package com.lanvenex.aiagent.base.f;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainLooperHandler {

    private static Handler mainHandler = new Handler(Looper.getMainLooper()){

        @Override
        public void dispatchMessage(Message msg) {

            Runnable r = (Runnable) ReflectUtils.getFieldValue(msg,"callback");

            if (r != null && r instanceof MainLooperHandler.MessageRunnable) {
                ((MainLooperHandler.MessageRunnable) r).onMessage(msg.obj);
            }else {
                super.dispatchMessage(msg);
            }
        }
    };

    public static abstract class MessageRunnable implements Runnable {

        public abstract void onMessage(Object obj);

        @Override
        public final void run() {
        }
    }

    /**
     * Removes pending posts of the same Runnable first, so only the latest scheduling stays. For
     * example, posting r with 500 ms and then with 200 ms, before the first has run, runs it once,
     * 200 ms after the second call.
     */
    public static void postDelayedUnique(Runnable r, long delayMillis) {
        mainHandler.removeCallbacks(r);
        mainHandler.postDelayed(r,delayMillis);
    }

    public static void cancel(Runnable r) {
        mainHandler.removeCallbacks(r);
    }

}
