/*
 * Shows a toast from any thread by handing the call to ThreadPool's main-thread runner.
 */
package com.tencent.taes.util;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast on the main thread. */
public final class TAESToastUtils {

    private TAESToastUtils() {
    }

    public static void show(final Context context, final CharSequence text, final int duration) {
        // A null context or text is dropped silently instead of failing.
        if (context == null || text == null) {
            return;
        }
        ThreadPool.runUITask(() -> Toast.makeText(context, text, duration).show());
    }
}
