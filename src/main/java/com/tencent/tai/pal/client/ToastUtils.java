/*
 * Sends toast show and cancel requests to the registered ToastCallback when one is set; otherwise
 * no toast is shown.
 */
package com.tencent.tai.pal.client;

import android.content.Context;
import android.widget.Toast;

import com.tencent.tai.pal.util.Log;

public class ToastUtils {
    static volatile ToastCallback sCallback;

    public static void cancelToast(Object toast) {
        // Reading the volatile field once means the null check and the call use the same callback,
        // even if the field is replaced in between.
        ToastCallback callback = sCallback;
        Log.d("PAL_SDK", "ToastUtils: cancelToast toast = " + toast + ", callback = " + callback);
        if (callback != null) {
            callback.cancelToast(toast);
        } else {
            if (toast instanceof Toast) {
                ((Toast)toast).cancel();
            }
        }
    }

    public static Object showToast(Context context, CharSequence text, int duration) {
        ToastCallback callback = sCallback;
        Log.d("PAL_SDK", "ToastUtils: showToast text = " + text + ", callback = " + callback);
        if (callback != null) {
            return callback.showToast(context, text, duration);
        } else {
            // Without a callback nothing is shown, and cancelToast ignores this plain Object
            // handle because it is not a Toast.
            return new Object();
        }
    }
}
