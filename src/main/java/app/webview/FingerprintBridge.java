/*
 * Receives a key/value pair from page JavaScript through callback, stores it as the latest result
 * tagged with this bridge's label, and signals the waiter that awaitResult blocks on.
 */
package app.webview;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.sync.TimedWaiter;

public class FingerprintBridge {

    public FingerprintResult result;
    public final Object lock = new Object();
    public final TimedWaiter waiter;
    public String source;

    @JavascriptInterface
    public void callback(String src, String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            // An empty key or value keeps the earlier result; the page's src becomes result.source
            // and this bridge's label, such as "sys", becomes extra.
            result = new FingerprintResult(src, this.source, key, value);
        }
        // Runs on every call, so a waiting caller is signalled even when nothing was stored.
        waiter.signal();
    }

    public FingerprintBridge(String src) {
        source = src;
        result = null;
        waiter = new TimedWaiter(lock, 30000);
    }

    public FingerprintResult getResult() {
        return result;
    }

    public void setSource(String s) {
        source = s;
    }

    public void awaitResult() {
        waiter.await();
    }
}
