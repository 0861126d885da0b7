/*
 * Ties an X5 WebView client to its holder without overriding any callback.
 */
package app.webview;

import com.tencent.smtt.sdk.WebViewClient;

public class X5WebViewClient extends WebViewClient {

    public final X5WebViewHolder owner;

    public X5WebViewClient(X5WebViewHolder owner) {
        this.owner = owner;
    }
}
