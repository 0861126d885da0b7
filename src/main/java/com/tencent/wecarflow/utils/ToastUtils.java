/*
 * Both methods forward to ToastUtils2, and the first also passes the caller's context; nothing
 * else happens here.
 */
package com.tencent.wecarflow.utils;

import android.content.Context;

/**
 * Short toasts on the main thread, through {@link ToastUtils2}.
 */
public class ToastUtils {
    public static void show(Context context, String text) {
        ToastUtils2.showToast(context, text);
    }

    public static void showToast(String text) {
        ToastUtils2.showToast(text);
    }
}
