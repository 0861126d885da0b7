// Stand-in for the X5 (TBS) web core's extension interface. No X5 core is present here, so
// WebView.getX5WebViewExtension() always answers null.
package com.tencent.smtt.export.external.extension.interfaces;

public interface IX5WebViewExtension {
    void pruneMemoryCache();
}
