/*
 * Receives the result of BroadcastJsDataHelper's broadcast list request. On success it replaces
 * the helper's feedItems with the returned list, caches that list in BroadcastChannelManager and
 * signals success. On error it signals failure first, then asks ForceLoginHelper to check the
 * account, passing a LoginReloadCallback that reloads the list if verification fails.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.broadcast.v3.interfaces.IBroadcastContractV3;
import com.tencent.wecarflow.broadcast2.BroadcastChannelManager;
import com.tencent.wecarflow.account.ForceLoginHelper;
import com.tencent.wecarflow.common.LoginFrom;
import com.tencent.wecarflow.network.ServerErrorMessage;
import com.tencent.wecarflow.response.GetBroadcastsSecondPageResponse;
import com.tencent.wecarflow.utils.LogUtils;

class SecondPageCallback implements IBroadcastContractV3.BroadcastsSecondCallback {
	final BroadcastJsDataHelper helper;
	final BroadcastJsDataHelper.LoadCallback loadCallback;

	SecondPageCallback(BroadcastJsDataHelper helper, BroadcastJsDataHelper.LoadCallback loadCallback) {
		this.helper = helper;
		this.loadCallback = loadCallback;
	}

	@Override
	public void onBroadcastsSecondRequestSuccess(GetBroadcastsSecondPageResponse getBroadcastsSecondPageResponse) {
		LogUtils.info("MinibarJsDataBroadcastHelper", "onBroadcastsSecondRequestSuccess ok");
		// The same list object is stored in the helper and passed to the cache.
		this.helper.feedItems = getBroadcastsSecondPageResponse.getBroadcastList();
		BroadcastChannelManager.getInstance().cacheChannelList(this.helper.feedItems);
		if (this.loadCallback != null) {
			this.loadCallback.onSuccess();
		}
	}

	@Override
	public void onRequestError(int errorCode, int requestId, ServerErrorMessage serverErrorMessage, boolean isByUser) {
		LogUtils.info("MinibarJsDataBroadcastHelper", "requestBroadcastsSecondaryPage onRequestError errorCode: " + errorCode);
		if (this.loadCallback != null) {
			this.loadCallback.onError();
		}
		ForceLoginHelper.getInstance().verifyAndHandleAccount(serverErrorMessage, LoginFrom.LOGIN_BROADCAST_MINIBAR, new LoginReloadCallback(this));
	}
}
