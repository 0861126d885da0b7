/*
 * Turns vision-control commands from the speech engine into calls on the page callback that
 * VisionManager currently holds. Every list, tab and click command returns -1 when no page is
 * registered, and otherwise returns the callback's own result.
 */
package com.tencent.wecarflow.speech;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.speech.interfaces.VisionControlListener;
import com.tencent.wecarflow.utils.LogUtils;

public class VisionControlListenerImpl implements VisionControlListener {
    @Override
    public int showPreviousListPage() {
        // getCurrentCallback falls back to the most recently registered page, so null here means
        // no page is registered at all.
        SpeechPageCallback pageCallback = VisionManager.getInstance().getCurrentCallback();
        if (pageCallback == null) {
            return -1;
        }
        return pageCallback.onListPagePrevious();
    }

    @Override
    public int toggleVision(boolean isShow) {
        // Config values 0 and 2 fix the bubble off or on, as VisionManager.getVisionStatus reads
        // them, so a toggle then returns -1. Any other value lets the change through to every
        // registered page and returns 0.
        int setting = MusicConfigManager.getInstance().getUiConfigBean().getVisionBubbleConfig();
        // 0 与 2 为固定配置，不响应语音侧的切换
        if (setting == 0 || setting == 2) {
            LogUtils.info("onVisionUiShow", "flow config = " + setting);
            return -1;
        }
        VisionManager.getInstance().dispatchVisionShow(isShow);
        return 0;
    }

    @Override
    public int performClick(String viewId) {
        SpeechPageCallback pageCallback = VisionManager.getInstance().getCurrentCallback();
        if (pageCallback == null) {
            return -1;
        }
        return pageCallback.onNormalClick(viewId);
    }

    @Override
    public int clickListItem(int target, int index) {
        SpeechPageCallback pageCallback = VisionManager.getInstance().getCurrentCallback();
        if (pageCallback == null) {
            return -1;
        }
        return pageCallback.onListItemClick(target, index);
    }

    @Override
    public int showNextListPage() {
        SpeechPageCallback pageCallback = VisionManager.getInstance().getCurrentCallback();
        if (pageCallback == null) {
            return -1;
        }
        return pageCallback.onListPageNext();
    }

    @Override
    public int selectTab(int position) {
        SpeechPageCallback pageCallback = VisionManager.getInstance().getCurrentCallback();
        if (pageCallback == null) {
            return -1;
        }
        return pageCallback.onTabSelected(position);
    }
}
