/*
 * Runs Runnables on the main looper after a delay and keeps at most one pending post per Runnable
 * instance, because posting first removes earlier ones. The handler reads each message's private
 * callback field by reflection and routes MessageTask callbacks to onMessage with the message's
 * obj instead of running them.
 */
package com.tencent.taes.framework.server.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.reflect.Field;

/**
 * 在主线程上延时执行任务；MessageTask 类型的任务不走 run()，而是由 onMessage 接收消息的 obj。
 */
public class MainThreadPoster {

    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            // If the reflective lookup fails, this yields null and the message falls through to
            // normal dispatch.
            Runnable callback = (Runnable) readPrivateField(msg, "callback");
            if (callback instanceof MessageTask) {
                MessageTask task = (MessageTask) callback;
                // Posts made through postDelayed set no obj, so onMessage receives null for them.
                task.onMessage(msg.obj);
            } else {
                super.dispatchMessage(msg);
            }
        }
    };

    private static Object readPrivateField(Object object, String field) {
        try {
            Field callbackField = object.getClass().getDeclaredField(field);
            callbackField.setAccessible(true);
            return callbackField.get(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    public static void postDelayed(Runnable runnable, long delayed) {
        mainHandler.removeCallbacks(runnable);
        mainHandler.postDelayed(runnable, delayed);
    }


    public static abstract class MessageTask implements Runnable {

        /**
         * Final no-op, so a MessageTask has no behaviour of its own when run() is called.
         */
        public final void run() {
            //disable this method

        }

        abstract public void onMessage(Object msgObj);
    }

    public static void cancel(Runnable runnable) {
        mainHandler.removeCallbacks(runnable);
    }
}
