/*
 * Keeps a lazily made singleton that builds web views and reports web engine availability.
 * setX5InitStatusListener stores a listener that a later init reads. init reports X5Environment's
 * answer to that listener, so setting the listener must come first. requestWebView builds a new
 * CustomWebView on the main looper and hands it to the caller there.
 */
package com.tencent.wecarbase.h5.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.tencent.wecarbase.X5InitStatusListener;

import com.tencent.wecarbase.common.AppContext;
import com.tencent.wecarbase.h5.CustomWebView;

/**
 * Hands out the web view the H5 screen shows its page in, made on the main thread.
 */
public final class WebCenterHelper {

    public interface OnWebViewCreatedListener {
        void onWebViewCreated(CustomWebView webView);
    }

    private final Handler mMain = new Handler(Looper.getMainLooper());

    /**
     * volatile because the listener may be set on one thread and read in init on another.
     */
    private volatile X5InitStatusListener mX5InitStatusListener;

    private WebCenterHelper() {
    }

    public void setX5InitStatusListener(X5InitStatusListener listener) {
        mX5InitStatusListener = listener;
    }

    /**
     * Initialises the web centre in this process: reports to the listener whether a web engine is
     * there.
     */
    public void init(Context context) {
        // Read once into a local, so a concurrent set cannot turn it null between the check and
        // the call.
        X5InitStatusListener listener = mX5InitStatusListener;
        if (listener != null) {
            try {
                listener.onInitStatus(X5Environment.isX5Available());
            } catch (RemoteException e) {
                // A failed report is only printed; init does not retry.
                e.printStackTrace();
            }
        }
    }

    public static WebCenterHelper getInstance() {
        return Holder.INSTANCE;
    }

    public void requestWebView(OnWebViewCreatedListener listener) {
        Context context = AppContext.getContext();
        if (listener == null || context == null) {
            return;
        }
        // Posted to the main looper even from the main thread, so the listener is called later,
        // never inside requestWebView, and it gets a new view on every request.
        mMain.post(() -> listener.onWebViewCreated(new CustomWebView(context)));
    }

    /**
     * The holder class loads on the first getInstance call, which makes the instance lazy and safe
     * across threads without locking.
     */
    private static final class Holder {
        private static final WebCenterHelper INSTANCE = new WebCenterHelper();
    }
}
