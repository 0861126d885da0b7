/*
 * Abstract tab page that counts as a home page and exposes a public event-sending entry point.
 */
package com.tencent.wecarflow.hippy.base;

import com.tencent.mtt.hippy.common.HippyMap;

/**
 * A Hippy page shown as a tab of the home page: it tracks whether the tab is showing and tells
 * JS when its view is ready.
 */
public abstract class HippyTabFragment<T extends HippyPageCallback> extends HippyContainerFragment<T> {

    public boolean isShowing() {
        // A tab can be resumed while hidden behind another tab, so both conditions are needed.
        return isPageResumed() && !isHidden();
    }

    @Override
    public boolean isHomePage() {
        return true;
    }

    /**
     * Public pass-through to sendMapEvent, with the same argument order.
     */
    public void sendEventToJs(HippyMap hippyMap, String eventName) {
        sendMapEvent(hippyMap, eventName);
    }
}
