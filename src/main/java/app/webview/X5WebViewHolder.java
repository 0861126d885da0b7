/*
 * Runs the same load-and-wait flow as FingerprintWebView on the X5 SDK WebView. refresh posts
 * loadPage to the main looper and blocks on the bridge; loadPage creates and configures the view
 * once, labels results by the engine behind it, and reloads the page URL on every call. Its
 * X5WebViewClient overrides nothing, so nothing here injects a script when a page finishes.
 */
package app.webview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.log.Logger2;
import app.net.HttpClient;

public class X5WebViewHolder {

    public Context context;
    public final FingerprintBridge bridge;
    public WebView webView;

    public static void loadPage(final X5WebViewHolder owner) {
        if (owner.webView == null) {
            owner.webView = new WebView(owner.context);
            // Without the X5 core the system WebView is used underneath
            if (owner.webView.getX5WebViewExtension() == null) {
                // Results received from then on carry "x5_sys" in extra instead of "x5".
                owner.bridge.setSource("x5_sys");
            }
            owner.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            owner.webView.removeJavascriptInterface("accessibility");
            owner.webView.removeJavascriptInterface("accessibilityTraversal");
            WebSettings settings = owner.webView.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            settings.setSavePassword(false);
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
            // -1 is Android's LOAD_DEFAULT value, the same mode the system WebView path sets.
            settings.setCacheMode(-1);
            owner.webView.addJavascriptInterface(owner.bridge, "JSInterface");
            owner.webView.setWebViewClient(new X5WebViewClient(owner));
        }
        owner.webView.loadUrl(HttpClient.getPageUrl(owner.context));
    }

    public X5WebViewHolder(Context context) {
        this.context = context;
        webView = null;
        bridge = new FingerprintBridge("x5");
    }

    /**
     * Call off the main thread, since blocking there in awaitResult would stop the posted load
     * from running.
     */
    public void refresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadPage(X5WebViewHolder.this);
                } catch (Throwable e) {
                    Logger2.d(e);
                }
            }
        });
        bridge.awaitResult();
    }
}
