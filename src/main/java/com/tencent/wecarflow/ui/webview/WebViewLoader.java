/*
 * Loads one URL into a given WebView and reports the outcome through LoadCallback. Success means
 * progress reached 100 with no main-frame error; failure means a main-frame error, or a page still
 * below 100 after 10 seconds. The constructor configures the WebView and starts loading, so
 * callbacks can arrive as soon as it returns. A java.util.Timer fires the timeout on its own
 * thread and posts to TimeoutHandler, which calls onTimeout on the thread that built the loader.
 * hasError and pageFinished are shared by the WebView callbacks, onTimeout and restart, and
 * destroy must be the last call.
 */
package com.tencent.wecarflow.ui.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;
import com.tencent.wecarflow.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class WebViewLoader {

    public interface LoadCallback {
        void onExposureSuccess();

        void onExposureFail();
    }

    private static class TimeoutHandler extends Handler {
        /**
         * A weak reference, so a queued timeout message does not keep the loader, and through it
         * the WebView, alive; if the owner has been collected, the message does nothing.
         */
        private final WeakReference<WebViewLoader> ownerRef;

        public TimeoutHandler(WebViewLoader owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(final Message msg) {
            WebViewLoader owner = ownerRef.get();
            if (owner != null) {
                owner.onTimeout();
            }
        }
    }

    private final WebView webView;
    private Timer timeoutTimer;
    private LoadCallback callback;

    /**
     * Set by a main-frame error or a timeout and read when progress hits 100 to choose fail over
     * success; only restart clears it.
     */
    private boolean hasError = false;

    /**
     * Guards against reporting twice when progress 100 arrives more than once for a load; reset in
     * onPageStarted and in restart.
     */
    private boolean pageFinished = false;

    private String url;

    /**
     * Created during construction, so it binds to that thread's Looper; the loader must be built
     * on a thread that has one, such as the main thread.
     */
    private final TimeoutHandler timeoutHandler = new TimeoutHandler(this);

    public WebViewLoader(WebView webView, String url, LoadCallback callback) {
        this.webView = webView;
        this.url = url;
        this.callback = callback;
        // Setup comes before loading so both clients are attached before the first callback.
        setupWebView();
        startLoading();
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface", "SetJavaScriptEnabled"})
    private void setupWebView() {
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Named JavaScript interfaces are removed before any page is loaded.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");

        // Returning true consumes every long click, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(v -> true);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setSavePassword(true);
        settings.setDefaultFontSize(18);
        settings.setAllowFileAccess(false);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadsImagesAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                JsInjector.getInstance().onPageStarted(view);
                super.onPageStarted(view, url, favicon);
                pageFinished = false;
            }

            @Override
            public void onReceivedError(final WebView view, WebResourceRequest request,
                                        WebResourceError error) {
                LogUtils.info("WebView", "onReceivedError...........");
                super.onReceivedError(view, request, error);
                // A null request, or one for the main frame, marks the load as failed; subresource
                // errors are ignored. The fail callback is not called here but later, when
                // progress reaches 100.
                if (request == null || request.isForMainFrame()) {
                    hasError = true;
                    cancelTimeout();
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                JsInjector.getInstance().onProgressChanged(view, newProgress);
                super.onProgressChanged(view, newProgress);
                // Progress 100 ends the load whether or not it succeeded: the timeout is cancelled
                // and hasError picks the callback. After a timeout hasError is already true, so a
                // later 100 reports fail again, not success.
                if (newProgress == 100) {
                    cancelTimeout();
                    if (pageFinished) {
                        return;
                    }
                    pageFinished = true;
                    if (callback != null) {
                        if (hasError) {
                            callback.onExposureFail();
                        } else {
                            callback.onExposureSuccess();
                        }
                    }
                }
            }
        });
    }

    private void startLoading() {
        // Each call makes a new Timer whose task fires once after 10,000 ms. The task only posts a
        // message, because WebView methods must be called from the WebView's own thread, not the
        // Timer thread.
        timeoutTimer = new Timer();
        TimerTask timeoutTask = new TimerTask() {
            @Override
            public void run() {
                LogUtils.info("WebView", "timeout...........");
                timeoutHandler.sendEmptyMessage(1);
            }
        };
        timeoutTimer.schedule(timeoutTask, 1000 * 10L);
        webView.loadUrl(url);
    }

    public void cancelTimeout() {
        // Nulled after cancelling so repeated calls do nothing. A message the task has already
        // posted is not removed here; destroy removes it.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer.purge();
            timeoutTimer = null;
        }
    }

    public void restart() {
        hasError = false;
        pageFinished = false;
        startLoading();
    }

    public void destroy() {
        cancelTimeout();
        // A null token removes all pending messages, so onTimeout cannot run against the destroyed
        // WebView.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (webView != null) {
            ViewParent parent = webView.getParent();
            // The WebView is detached from its parent before it is stopped, cleared and destroyed;
            // neither the loader nor that WebView can be used afterwards.
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
        }
        LogUtils.info("WebViewConfig", "onDestroy");
    }

    public void setUrl(String url) {
        // Only stores the value; it takes effect on the next restart, which passes it to loadUrl.
        this.url = url;
    }

    public void onTimeout() {
        LogUtils.info("WebViewConfig", "timeOut");
        // 加载页面超时
        if ((webView.getProgress() < 100) || TextUtils.isEmpty(url)) {
            webView.stopLoading();
            hasError = true;
            if (callback != null) {
                callback.onExposureFail();
            }
        }
        cancelTimeout();
    }

}
