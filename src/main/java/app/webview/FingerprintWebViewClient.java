/*
 * Hooks page lifecycle events: on start it hands the view to the JsInjector before default
 * handling, and on finish it has the owner inject the fingerprint script.
 */
package app.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.qqlive.module.videoreport.inject.webview.jsinject.JsInjector;

import app.log.Logger2;

public class FingerprintWebViewClient extends WebViewClient {

    public final FingerprintWebView owner;

    public FingerprintWebViewClient(FingerprintWebView owner) {
        this.owner = owner;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        JsInjector.getInstance().onPageStarted(view);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // Injection errors are logged and swallowed so they do not escape the WebView callback.
        try {
            owner.injectFingerprint(webView);
        } catch (Exception e) {
            Logger2.d(e);
        }
    }
}
