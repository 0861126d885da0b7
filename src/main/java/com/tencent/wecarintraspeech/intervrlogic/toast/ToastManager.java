/*
 * Shows short messages on the main thread while reusing one shared Toast, with all state held in
 * static fields. showToast drops null or empty text, builds a main-looper Handler on first use and
 * posts the work there, so the toast logic runs on the main thread. The first call creates and
 * shows a Toast. Later calls rebuild it when its view has no parent, and change and show it when
 * the text differs. The same text is shown again only when the time since the last toast exceeds
 * getDuration().
 */
package com.tencent.wecarintraspeech.intervrlogic.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastManager {
    public static Handler handler;
    public static Toast toast;
    public static long lastToastTime;
    public static long currentToastTime;
    public static CharSequence lastText;
    public static int duration = Toast.LENGTH_LONG;
    public static void showToast(final Context context, final CharSequence text) {
        if (context == null || text == null || text.length() == 0) { return;}
        if (handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            public void run() {
                if (getToast() == null) {
                    setToast(Toast.makeText(context, text, getDuration()));
                    getToast().show();
                    setLastToastTime(System.currentTimeMillis());
                } else {
                    setCurrentToastTime(System.currentTimeMillis());
                    // A view without a parent is no longer on screen, so a fresh Toast with the
                    // new text replaces the stale one. When getView returns null, the old toast is
                    // kept.
                    if (getToast().getView() != null && getToast().getView().getParent() == null){
                        setToast(Toast.makeText(context, text, getDuration()));
                    }
                    // The first toast never records lastText, so the next call takes the setText
                    // branch even when the text is the same.
                    if (text.equals(getLastText())) {
                        if (getCurrentToastTime() - getLastToastTime() > getDuration()) {
                            getToast().show();
                        }
                    } else {
                        setLastText(text);
                        getToast().setText(text);
                        getToast().show();
                    }
                }
                setLastToastTime(getCurrentToastTime());
            }
        });
    }
    public static int getDuration() {
        return duration;
    }
    public static CharSequence getLastText() {
        return lastText;
    }
    public static CharSequence setLastText(CharSequence lastText) {
        ToastManager.lastText = lastText;
        return lastText;
    }
    public static long getLastToastTime() {
        return lastToastTime;
    }
    public static long setLastToastTime(long lastToastTime) {
        ToastManager.lastToastTime = lastToastTime;
        return lastToastTime;
    }
    public static long getCurrentToastTime() {
        return currentToastTime;
    }
    public static long setCurrentToastTime(long currentToastTime) {
        ToastManager.currentToastTime = currentToastTime;
        return currentToastTime;
    }
    public static Toast getToast() {
        return toast;
    }
    /**
     * Like the other setters, this stores the value in the shared static field and returns the
     * same value.
     */
    public static Toast setToast(Toast toast) {
        ToastManager.toast = toast;
        return toast;
    }
}
