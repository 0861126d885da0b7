/*
 * Starts playback of a quick play feed item and reports the outcome for that item through a
 * QuickPlayCallback, either success or failure with an error code and server message.
 * clearQuickPlayTask clears the pending quick play task.
 */
package com.tencent.wecarflow.quickplay.interfaces;

import com.tencent.wecar.base.AbstractApi;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.network.ServerErrorMessage;

public interface IQuickPlayContract extends AbstractApi {

    /**
     * Both callback methods receive the item back, so one callback can tell several items apart.
     */
    void quickPlay(QuickPlayFeedItem item, QuickPlayCallback callback);

    void clearQuickPlayTask();

    interface QuickPlayCallback {
        /**
         * 快速播放开始成功
         */
        void onPlaySuccess(QuickPlayFeedItem item);

        /**
         * 快速播放开始失败
         */
        void onPlayFailed(QuickPlayFeedItem item, int errorCode, ServerErrorMessage serverErrorMessage);
    }

    /**
     * The quick play callback under the name the speech control uses.
     */
    interface QuickPlayListener extends QuickPlayCallback {
    }
}
