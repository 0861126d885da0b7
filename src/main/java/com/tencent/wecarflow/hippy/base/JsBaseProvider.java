/*
 * Adds only the pause notification to the page callbacks it extends.
 */
package com.tencent.wecarflow.hippy.base;

/**
 * The page callbacks a Hippy page's data provider answers, with the pause the host fragment hands on.
 */
public interface JsBaseProvider extends HippyPageCallback {

    void onPause();
}
