/*
 * Handles the broadcast schedule response for a quick play. Failures and empty schedules go to the
 * caller's callback. A usable schedule is played through BroadcastHelper, reported as success, and
 * then used to sync the item's like state.
 */
package com.tencent.wecarflow.quickplay;

import android.text.TextUtils;

import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.bean.QuickPlayFeedItem;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.favorite.LikeManager;
import com.tencent.wecarflow.broadcast.BroadcastHelper;
import com.tencent.wecarflow.quickplay.interfaces.IQuickPlayContract;
import com.tencent.wecarflow.response.BroadcastProgramListResponse;
import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.functions.Consumer;

class BroadcastProgramCallback implements Consumer<BroadcastProgramListResponse> {
    final QuickPlayImpl owner;
    final IQuickPlayContract.QuickPlayCallback callback;
    final QuickPlayFeedItem item;

    BroadcastProgramCallback(QuickPlayImpl owner, IQuickPlayContract.QuickPlayCallback callback, QuickPlayFeedItem item) {
        this.owner = owner;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void accept(BroadcastProgramListResponse response) {
        LogUtils.info("QuickPlayImpl", "getBroadcastList on accept: " + response);
        if (response == null) {
            callback.onPlayFailed(item, 20002, null);
            return;
        }
        if (!response.isSuccess()) {
            callback.onPlayFailed(item, response.getErrcode(), null);
            // After the failure is reported, ForceLoginHelper examines the response, and
            // BroadcastRetryAction re-requests the schedule when it calls back.
            ForceLoginHelper.getInstance().handleResponse(
                    response, LoginFrom.LOGIN_BROADCAST_QUICK_PLAY, new BroadcastRetryAction(this));
            return;
        }
        if (response.getProgramList() == null || response.getProgramList().isEmpty()) {
            callback.onPlayFailed(item, 2, null);
            return;
        }
        // A missing cover and title are filled in from the response before conversion, so
        // toBroadcastFeedItem and the success callback both see them; values already set on the
        // item are kept.
        if (TextUtils.isEmpty(item.getImageUrl()) && !TextUtils.isEmpty(response.getPlayingProgramCover())) {
            item.setImageUrl(response.getPlayingProgramCover());
        }
        if (TextUtils.isEmpty(item.getTitle()) && !TextUtils.isEmpty(response.getPlayingBroadcastName())) {
            item.setTitle(response.getPlayingBroadcastName());
        }
        BroadcastHelper helper = new BroadcastHelper();
        helper.playBroadcast(owner.toBroadcastFeedItem(item), response, true, false);
        callback.onPlaySuccess(item);
        // A subscribeStatus equal to 1 becomes liked and any other value not liked; the state is
        // stored first and listeners are notified afterwards with the same value.
        LikeManager.getInstance().setLikeStates(
                item.getId(), response.getSubscribeStatus() == 1);
        LikeManager.getInstance().notifyLikeStatusChanged(
                item.getId(), response.getSubscribeStatus() == 1);
    }
}
