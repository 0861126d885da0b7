/*
 * Loads a page in a system WebView and waits for it to report a fingerprint pair back to Java.
 * refresh posts loadPage to the main looper and then blocks on the bridge. loadPage builds and
 * configures the view once, exposes the bridge as "JSInterface", installs the client and loads the
 * page URL. When the page finishes, the client calls injectFingerprint to run the page's
 * Fingerprint script, and refresh returns once the bridge's callback signals its waiter.
 */
package app.webview;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView;

import app.log.Logger2;
import app.net.HttpClient;

public class FingerprintWebView {

    public Context context;
    public final FingerprintBridge bridge;
    public WebView webView;

    public static void loadPage(final FingerprintWebView owner) {
        // Configuration runs only when the view is first created; later calls reuse it and just
        // reload the page URL.
        if (owner.webView == null) {
            try {
                owner.webView = new DtWebView(owner.context);
            } catch (RuntimeException e) {
                Logger2.d(e);
                owner.webView.loadUrl(HttpClient.getPageUrl(owner.context));
                return;
            }
            // Strips these named interfaces from the new view before the bridge is exposed.
            owner.webView.removeJavascriptInterface("searchBoxJavaBridge_");
            owner.webView.removeJavascriptInterface("accessibility");
            owner.webView.removeJavascriptInterface("accessibilityTraversal");
            WebSettings settings = owner.webView.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // File-scheme pages may not read other file URLs or other origins, while plain
                // file access stays enabled below.
                settings.setAllowFileAccessFromFileURLs(false);
                settings.setAllowUniversalAccessFromFileURLs(false);
            }
            settings.setSavePassword(false);
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            // Page scripts reach FingerprintBridge.callback through the name JSInterface.
            owner.webView.addJavascriptInterface(owner.bridge, "JSInterface");
            owner.webView.setWebViewClient(new FingerprintWebViewClient(owner));
        }
        owner.webView.loadUrl(HttpClient.getPageUrl(owner.context));
    }

    public FingerprintWebView(Context context) {
        this.context = context;
        webView = null;
        bridge = new FingerprintBridge("sys");
    }

    /**
     * Call off the main thread: the load is posted to the main looper, and blocking that thread in
     * awaitResult would keep the post from running.
     */
    public void refresh() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    loadPage(FingerprintWebView.this);
                } catch (Exception e) {
                    Logger2.d(e);
                }
            }
        });
        bridge.awaitResult();
    }

    public final void injectFingerprint(WebView webView) {
        // Runs in the loaded page and needs that page to define Fingerprint.
        String js = "javascript:new Fingerprint().getNative()";
        // KitKat and later evaluate the script directly and ignore its value; older versions run
        // the same javascript: URL through loadUrl.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            webView.evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // The returned value is not used.
                }

            });
        else
            webView.loadUrl(js);
    }

}
