/*
 * Shows a toast from any thread: on the main thread it calls ToastUtils2 at once, and elsewhere it
 * posts through the Activity's runOnUiThread. Off the main thread, a context that is not an
 * Activity means no toast at all.
 */
package com.tencent.wecarflow.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

public class ToastThreadUtils {
    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void showToastSafely(Context context, final CharSequence text) {
        if (isMainThread()) {
            // text is cast to String, so another CharSequence type, such as a SpannableString,
            // throws ClassCastException. The context is used only to reach the UI thread, because
            // ToastUtils2 resolves its own.
            ToastUtils2.showToast((String) text); // In main thread, invoke directly
        } else {
            if (context instanceof Activity) {
                // Not on the main thread. Post to the UI thread through the Activity.
                Activity activity = (Activity) context;
                postToastOnUiThread(activity, text);
            }
        }
    }

    private static void postToastOnUiThread(Activity activity, final CharSequence text) {
        // runOnUiThread queues the action when called off the UI thread, which is the only way
        // this method is reached.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.showToast((String) text);
            }
        });
    }

    /**
     * Takes the same path as showToastSafely; both post through runOnUiThread.
     */
    public static void showToastSafelyAsync(Context context, final CharSequence text) {
        if (isMainThread()) {
            ToastUtils2.showToast((String) text);
        } else {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                postToastOnUiThreadAsync(activity, text);
            }
        }
    }

    private static void postToastOnUiThreadAsync(Activity activity, final CharSequence text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils2.showToast((String) text);
            }
        });
    }
}
