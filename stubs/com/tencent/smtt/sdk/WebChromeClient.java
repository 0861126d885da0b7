// Stand-in for the X5 (TBS) SDK's chrome client base (no callbacks without an X5 core).
package com.tencent.smtt.sdk;

public class WebChromeClient {
}
