// Stand-in for the X5 (TBS) SDK's page client base. With no X5 core the pages load in the system
// WebView inside com.tencent.smtt.sdk.WebView; this client gets no page callbacks.
package com.tencent.smtt.sdk;

public class WebViewClient {
}
