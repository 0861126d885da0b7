/*
 * Per-page handler that VisionManager and VisionControlListenerImpl call when speech asks to page,
 * switch tabs, click or show the vision bubble.
 */
package com.tencent.wecarflow.speech;

import android.os.Bundle;

public interface SpeechPageCallback {
    int onListPagePrevious();

    int onTabSelected(int index);

    int onPageTagChanged(String tag);

    int onListItemClick(int target, int index);

    int onListPageNext();

    int dispatchVisionShow(boolean isShow);

    int onNormalClick(String uiViewInfoId);

    void onHippyBroadcast(Bundle extras);
}
