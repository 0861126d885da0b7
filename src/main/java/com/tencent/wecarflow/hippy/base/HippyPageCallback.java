/*
 * Lifecycle callbacks for a page listener; in the container code shown, only onShow is called,
 * from onWillShow.
 */
package com.tencent.wecarflow.hippy.base;

import com.tencent.mtt.hippy.HippyEngine;

public interface HippyPageCallback {

    void onRelease();

    void onEngineAttached(HippyEngine engine);

    void onCreate();

    void onDestroy();

    void onResume();

    void onShow();

    void onHide();
}
