/*
 * Forwards text and resource ids unchanged to ToastUtils2, which does the showing; nothing is kept
 * here.
 */
package com.tencent.wecarflow.utils;

/**
 * Short toasts on the main thread, through {@link ToastUtils2}.
 */
public class ToastHelper {
    public static void showToast(String text) {
        ToastUtils2.showToast(text);
    }

    public static void showToastRes(int resId) {
        ToastUtils2.showToastRes(resId);
    }
}
