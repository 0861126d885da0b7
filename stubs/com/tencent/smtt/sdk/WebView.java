// Stand-in for the X5 (TBS) SDK's WebView. No X5 core is present, so, as the SDK does without
// its core, the page runs in a system android.webkit.WebView held inside this FrameLayout, and
// getX5WebViewExtension() answers null.
package com.tencent.smtt.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;

public class WebView extends FrameLayout {
    private final android.webkit.WebView systemWebView;
    private final WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        systemWebView = new android.webkit.WebView(context);
        settings = new WebSettings(systemWebView.getSettings());
        addView(systemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        return settings;
    }

    /**
     * Ignores the client given and installs a plain system WebViewClient, so the given client's
     * overrides never run, whereas the X5 SDK calls the client passed in.
     */
    public void setWebViewClient(WebViewClient client) {
        systemWebView.setWebViewClient(new android.webkit.WebViewClient());
    }

    /**
     * The chrome client passed in is ignored in the same way and a plain system one is installed,
     * unlike the SDK.
     */
    public void setWebChromeClient(WebChromeClient client) {
        systemWebView.setWebChromeClient(new android.webkit.WebChromeClient());
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        systemWebView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        systemWebView.removeJavascriptInterface(name);
    }

    public void loadUrl(String url) {
        systemWebView.loadUrl(url);
    }

    public String getUrl() {
        return systemWebView.getUrl();
    }

    public void evaluateJavascript(String script, final ValueCallback<String> callback) {
        systemWebView.evaluateJavascript(script, callback == null ? null : callback::onReceiveValue);
    }

    public void clearCache(boolean includeDiskFiles) {
        systemWebView.clearCache(includeDiskFiles);
    }

    public void clearFormData() {
        systemWebView.clearFormData();
    }

    public void clearMatches() {
        systemWebView.clearMatches();
    }

    public void clearSslPreferences() {
        systemWebView.clearSslPreferences();
    }

    public void clearHistory() {
        systemWebView.clearHistory();
    }

    public void destroy() {
        removeView(systemWebView);
        systemWebView.destroy();
    }
}
