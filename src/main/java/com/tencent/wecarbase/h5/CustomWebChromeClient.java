package com.tencent.wecarbase.h5;

import com.tencent.smtt.sdk.WebChromeClient;

/**
 * The chrome client of the SDK's web pages; screens override what they need.
 */
public class CustomWebChromeClient extends WebChromeClient {
}
