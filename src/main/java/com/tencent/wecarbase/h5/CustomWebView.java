/*
 * Wraps the SDK WebView so native code can run JavaScript in the loaded page and tear the view
 * down in one call. dispatchEvent builds an onEvent(...) call and hands it to callJs, which runs
 * it on the main thread, either at once or by posting to the view's queue. The destroyed flag is
 * state shared by these calls: once destroyView or setDestroyed(true) sets it, dispatchEvent and
 * callJs refuse new scripts. setCallback binds a JsBridge to this view, and setHandler keeps only
 * a weak reference to the handler it is given.
 */
package com.tencent.wecarbase.h5;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.wecarbase.utils.LogUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @Title: CustomWebView
 */
public class CustomWebView extends WebView {

    /**
     * Held weakly, so this view never keeps the handler, or anything it references, from being
     * garbage collected.
     */
    protected WeakReference<Handler> handler;
    protected JsBridge callback;
    protected boolean destroyed = false;

    public boolean isDestroyed() {
        return destroyed;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public CustomWebView(Context context) {
        super(context);
        removeSearchBoxBridge();
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        removeSearchBoxBridge();
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        removeSearchBoxBridge();
    }

    /**
     * Runs from every constructor, so no instance keeps a JavaScript interface named
     * searchBoxJavaBridge_; removeJavascriptInterface only exists from API 11, hence the version
     * check.
     */
    private void removeSearchBoxBridge() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            removeJavascriptInterface("searchBoxJavaBridge_");
        }
    }

    public void setCallback(JsBridge callback) {
        // Passing the same bridge again does nothing, so bindWebView runs once per new bridge;
        // passing null drops the reference without calling anything.
        if (callback != this.callback) {
            this.callback = callback;
            if (null != this.callback) {
                callback.bindWebView(this);
            }
        }
    }

    /**
     * 调用网页的 onEvent(eventId, param)
     */
    public void dispatchEvent(int eventId, JSONObject param) {
        if (!destroyed) {
            String script = "onEvent(" + eventId + ",";
            // A null param becomes an empty object, so eventId 1 with null yields the script
            // onEvent(1,{}).
            script += ((null == param) ? new JSONObject() : param).toString() + ")";
            this.callJs(script);
        }
    }

    public void callJs(final String script) {
        if (!destroyed) {
            // WebView calls must happen on the main thread; from any other thread the same work is
            // posted to the view's message queue and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                try {
                    String jsUrl = "javascript:" + script;
                    LogUtils.i("CustomWebView", "doCallback2Js:" + jsUrl);
                    // evaluateJavascript exists from API 19, and older releases fall back to
                    // loading a javascript: URL; the empty callback ignores the returned value.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        super.evaluateJavascript(jsUrl, new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    } else {
                        super.loadUrl(jsUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.e("CustomWebView", "exception occured when callJs:", e);
                }
            } else {
                post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String jsUrl = "javascript:" + script;
                            LogUtils.i("CustomWebView", "doCallback2Js:" + jsUrl);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                CustomWebView.super.evaluateJavascript(jsUrl, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                            } else {
                                CustomWebView.super.loadUrl(jsUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e("CustomWebView", "exception occured when callJs:", e);
                        }
                    }
                });
            }
        } else {
            LogUtils.e("CustomWebView", "webview isDestroyed, can't callback!" + script);
        }
    }

    public void setHandler(Handler handler) {
        if ((null != this.handler) && (null != this.handler.get())) {
            this.handler.clear();
        }
        this.handler = new WeakReference<Handler>(handler);
    }


    /**
     * 释放h5
     */
    public void destroyView() {
        // Set first, so any dispatchEvent or callJs made while the view is being cleared is
        // refused.
        destroyed = true;
        clearCache(true);
        clearFormData();
        clearMatches();
        clearSslPreferences();
        clearDisappearingChildren();
        clearHistory();
        clearAnimation();

        ViewParent parent = getParent();
        // Detaching from the parent before destroy keeps the destroyed view out of the layout; the
        // cast assumes the parent is a ViewGroup.
        if (parent != null) {
            ((ViewGroup) parent).removeView(this);
        }
        loadUrl("about:blank");
        removeAllViews();
        super.destroy();
    }

}
