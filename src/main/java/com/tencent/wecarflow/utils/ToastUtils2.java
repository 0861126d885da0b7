/*
 * Central toast helper: each public show method resolves a usable Context, then showToastOnMain
 * posts the work to the main looper. There, registered ToastListeners are notified and a system
 * Toast is shown unless silent is set. Context resolution prefers the current-screen context from
 * ContextHolder2, then the caller's context if it is not a dead Activity, then the one saved by
 * setContext, then ContextHolder2 again.
 */
package com.tencent.wecarflow.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 字符串Toast工具类
 *
 */
public class ToastUtils2 {
    public interface ToastListener {
        void onToast(Context context, String text, int duration);
    }

    /**
     * Iterated on the main thread inside the posted runnable.
     */
    private static final List<ToastListener> listeners = new ArrayList<>();
    /**
     * Bound to the main looper, so toasts may be requested from any thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** 静默模式开关 */
    private static boolean silent = false;

    /** 通过 setContext 保存的备用 Context */
    private static WeakReference<Context> contextRef;

    /**
     * 统一解析出要用的 Context：
     * 0. 当前屏幕 id 有效时，直接使用 ContextHolder2.getContext()
     * 1. 优先使用传入 context（如果它是存活的 Activity 或非 Activity）
     * 2. 其次使用之前 setContext 保存的上下文（若 Activity 仍存活）
     * 3. 最后兜底 ContextHolder2.getContext()
     */
    private static Context resolveContext(Context context) {
        // A display id other than -1 overrides any passed context, so the caller's context is
        // ignored in that case.
        if (ContextHolder2.getDisplayId() != -1) {
            return ContextHolder2.getContext();
        }

        // An Activity counts as usable only while it is neither destroyed nor finishing; any
        // context that is not an Activity is accepted as is.
        if (context != null && (!(context instanceof Activity) || (!((Activity)context).isDestroyed() && !((Activity)context).isFinishing()))){
            return context;
        }

        Context savedContext = contextRef != null ? contextRef.get() : null;
        if (savedContext != null && (!(savedContext instanceof Activity) || (!((Activity)savedContext).isDestroyed() && !((Activity)savedContext).isFinishing()))) {
            return savedContext;
        }

        return ContextHolder2.getContext();
    }

    private static void showToastOnMain(final Context context, final String text, final int duration) {
        // Empty text or a null context drops the toast quietly, with no listener call.
        if (TextUtils.isEmpty(text) || context == null) {
            return;
        }
        // Any duration other than LENGTH_SHORT or LENGTH_LONG, for example 5000, becomes
        // LENGTH_SHORT.
        final int finalDuration = (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) ? duration : Toast.LENGTH_SHORT;
        // Always posted, even from the main thread, so the toast appears after the current message
        // finishes.
        handler.post(
                () -> {
                    if (!listeners.isEmpty()) {
                        for (ToastListener listener : listeners) {
                            listener.onToast(context, text, finalDuration);
                        }
                    }
                    if (!silent) {
                        Toast.makeText(context, text, finalDuration).show();
                    }
                }
        );
    }

    /**
     * 以弱引用保存备用上下文
     *
     * @param context 建议使用 ApplicationContext 或确保在 Activity 存活期间调用
     */
    public static void setContext(Context context) {
        // The weak reference does not keep the context alive; once it is collected, resolveContext
        // falls through to ContextHolder2.
        contextRef = new WeakReference<>(context);
    }

    public static void showToastRes(int res) {
        showToastRes(null, res);
    }

    public static void showToastRes(Context context, int res) {
        // The resolved context only loads the string; showToast resolves the original argument
        // again for display.
        Context ctx = resolveContext(context);
        showToast(context, ctx.getString(res));
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text, int duration) {
        showToastOnMain(resolveContext(context), text, duration);
    }

    public static void showToast(String text) {
        showToast(null, text);
    }

    public static void showLongToast(Context context, CharSequence s) {
        // Null text returns early because toString would otherwise throw.
        if (s == null) {
            return;
        }
        showToast(context, s.toString(), Toast.LENGTH_LONG);
    }

    public static void showShortToast(Context context, CharSequence s) {
        if (s == null) {
            return;
        }
        showToast(context, s.toString(), Toast.LENGTH_SHORT);
    }
}
