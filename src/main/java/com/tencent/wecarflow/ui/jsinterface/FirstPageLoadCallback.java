/*
 * Receives the result of a first-page request for BroadcastMainJsInterface. On success, the
 * response and the stored promise go back to the owner's onFirstPageLoaded. On failure, the error
 * is sent to the owner's provider, and then the account check runs with a LoginRetryCallback,
 * whose onFail reloads the first page with the same promise.
 */
package com.tencent.wecarflow.ui.jsinterface;

import android.util.Log;

import com.google.gson.Gson;
import com.tencent.mtt.hippy.modules.Promise;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.broadcast.v3.interfaces.IBroadcastContractV3;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.GetBroadcastsFirstPageResponse;

class FirstPageLoadCallback implements IBroadcastContractV3.BroadcastsMainLoadCallback {
    private static final String TAG = "BroadcastMainJsInterfac";

    final Promise promise;
    final BroadcastMainJsInterface owner;

    FirstPageLoadCallback(BroadcastMainJsInterface owner, Promise promise) {
        this.owner = owner;
        this.promise = promise;
    }

    @Override
    public void onMainLoadRequestSuccess(GetBroadcastsFirstPageResponse response) {
        Log.d(TAG, "onRequestSuccess bean:" + new Gson().toJson(response));
        owner.onFirstPageLoaded(response, promise);
    }

    @Override
    public void onRequestError(int errCode, int msgId, ServerErrorMessage errorMessage, boolean showToast) {
        Log.d(TAG, "onRequestError errorCode:" + errCode + " msg：" + errorMessage);
        // The error state is sent before the account check starts, whatever the outcome of that
        // check.
        owner.provider.sendErrorState(errorMessage);
        ForceLoginHelper.getInstance().verifyAndHandleAccount(
                errorMessage,
                LoginFrom.LOGIN_BROADCAST_MAIN,
                new LoginRetryCallback(this)
        );
    }
}
