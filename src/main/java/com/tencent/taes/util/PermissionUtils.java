/*
 * Checks permissions against the context in ContextHolder and waits for one on the main thread.
 * registerPermission posts a check that reruns every 3 seconds, at most 20 times. WAITING maps
 * each listener to its check, so unregisterPermission can both cancel the queued run and make an
 * already dequeued run return.
 */
package com.tencent.taes.util;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Permission checks and waiting for a permission: a registered listener hears onSuccess once the
 * permission is granted (checked now and then), onFailed when it is still missing after a while.
 */
public final class PermissionUtils {

    private static final long CHECK_INTERVAL_MS = 3000L;
    private static final int MAX_CHECKS = 20;

    /**
     * Keyed by listener: a check keeps going only while its listener is present here.
     */
    private static final Map<PermissionChangeListener, Runnable> WAITING = new ConcurrentHashMap<>();
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private PermissionUtils() {
    }

    public interface PermissionChangeListener {
        void onSuccess();

        void onFailed(String permission);
    }

    public static boolean hasPermission(String permission) {
        return ContextHolder.getContext() != null
                && ContextHolder.getContext().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void registerPermission(final String permission, final PermissionChangeListener listener) {
        if (listener == null) {
            return;
        }
        Runnable check = new Runnable() {
            private int count;

            @Override
            public void run() {
                // Returns without calling the listener once it has been unregistered, even if this
                // run was already taken off the queue.
                if (!WAITING.containsKey(listener)) {
                    return;
                }
                if (hasPermission(permission)) {
                    // The entry stays in WAITING after onSuccess or onFailed; the check simply
                    // stops posting itself.
                    listener.onSuccess();
                } else if (++count >= MAX_CHECKS) {
                    listener.onFailed(permission);
                } else {
                    HANDLER.postDelayed(this, CHECK_INTERVAL_MS);
                }
            }
        };
        WAITING.put(listener, check);
        HANDLER.post(check);
    }

    public static void unregisterPermission(PermissionChangeListener listener) {
        if (listener == null) {
            return;
        }
        Runnable check = WAITING.remove(listener);
        if (check != null) {
            HANDLER.removeCallbacks(check);
        }
    }
}
