// Stand-in for the DT VideoReport SDK's web page script injector: the real one injects the
// reporting bridge into pages; this stand-in injects nothing.
package com.tencent.qqlive.module.videoreport.inject.webview.jsinject;

import android.webkit.WebView;

public class JsInjector {
    private static final JsInjector INSTANCE = new JsInjector();

    public static JsInjector getInstance() {
        return INSTANCE;
    }

    public void onPageStarted(WebView view) {
    }

    public void onProgressChanged(WebView view, int progress) {
    }
}
