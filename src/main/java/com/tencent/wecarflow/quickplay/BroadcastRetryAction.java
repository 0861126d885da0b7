/*
 * Account-check callback whose onFail re-requests the broadcast schedule through playBroadcast
 * with the same item and callback, not through the full quickPlay.
 */
package com.tencent.wecarflow.quickplay;

import com.tencent.wecarflow.account.AccountVerifyCallback;

class BroadcastRetryAction extends AccountVerifyCallback {
    BroadcastRetryAction(BroadcastProgramCallback callback) {
        broadcastCallback = callback;
    }

    final BroadcastProgramCallback broadcastCallback;

    @Override
    public void onFail() {
        broadcastCallback.owner.playBroadcast(broadcastCallback.item, broadcastCallback.callback);
    }
}
