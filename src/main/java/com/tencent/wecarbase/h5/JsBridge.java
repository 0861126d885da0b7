/*
 * Exposes three calls to the page's script and passes each one on as an empty message to the
 * Handler that the bound CustomWebView holds by weak reference. bindWebView must come before the
 * page's script can call in, and release drops both the interface and the references.
 */
package com.tencent.wecarbase.h5;

import android.app.Activity;
import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * What an SDK web page may ask of its screen, as "wecarJsBridge" in its script: go back, close
 * the page, or show it once it has loaded. Each request becomes a message to the screen's
 * handler (1 go back, 2 close, 3 show page).
 */
public class JsBridge {
    public static final String NAME = "wecarJsBridge";
    public static final int MSG_GOBACK = 1;
    public static final int MSG_CLOSE_WEBVIEW = 2;
    public static final int MSG_SHOW_PAGE = 3;

    private Activity mActivity;
    private CustomWebView mWebView;

    public JsBridge(Activity activity) {
        mActivity = activity;
    }

    public void bindWebView(CustomWebView webView) {
        mWebView = webView;
        // Registers this object under NAME, so the page reaches its annotated methods as
        // wecarJsBridge.goBack() and so on.
        webView.addJavascriptInterface(this, NAME);
    }

    /**
     * After release, send finds no web view, so later script calls are ignored.
     */
    public void release() {
        if (mWebView != null) {
            mWebView.removeJavascriptInterface(NAME);
        }
        mWebView = null;
        mActivity = null;
    }

    @JavascriptInterface
    public void goBack() {
        send(MSG_GOBACK);
    }

    @JavascriptInterface
    public void closeWebView() {
        send(MSG_CLOSE_WEBVIEW);
    }

    @JavascriptInterface
    public void showPage() {
        send(MSG_SHOW_PAGE);
    }

    private void send(int what) {
        // Copied to a local first, because script calls arrive on a thread other than release's
        // and the field may be nulled in between.
        CustomWebView webView = mWebView;
        // If the web view has no handler reference, or the handler was collected, the request is
        // dropped without error.
        Handler handler = webView == null || webView.handler == null ? null : webView.handler.get();
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
