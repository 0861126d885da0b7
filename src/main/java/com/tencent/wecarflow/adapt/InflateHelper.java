/*
 * Defers layout inflation by posting each request to a handler on the main thread. Every inflate
 * call leads to exactly one listener callback, which receives the built view together with the
 * layout id and parent that were passed in. Requests run in the order they were posted.
 */
package com.tencent.wecarflow.adapt;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Inflates item layouts ahead of use, off the current call: each request is queued on the main
 * thread and its listener gets the view (not attached to the parent) once it is built.
 */
public class InflateHelper {

    public interface InflateListener {
        void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent);
    }

    private final LayoutInflater inflater;
    /**
     * Bound to the main looper, so inflation and the callback always run on the UI thread, after
     * the caller's current message has finished.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public InflateHelper(@NonNull Activity activity) {
        // Takes the inflater from the activity, so the activity's theme applies to the inflated
        // views.
        inflater = LayoutInflater.from(activity);
    }

    public void inflate(@LayoutRes final int resid, @Nullable final ViewGroup parent,
            @NonNull final InflateListener listener) {
        // attachToRoot is false, so the parent only supplies layout params and the listener must
        // add the view itself. resid and parent are passed back so one listener can serve several
        // requests.
        handler.post(() -> listener.onInflateFinished(inflater.inflate(resid, parent, false), resid, parent));
    }
}
