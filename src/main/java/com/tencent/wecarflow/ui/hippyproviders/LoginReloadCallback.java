/*
 * When account verification fails, repeats the broadcast list load with the same helper and load
 * callback that its SecondPageCallback holds.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.account.AccountVerifyCallback;

class LoginReloadCallback extends AccountVerifyCallback {
	final SecondPageCallback secondPage;

	LoginReloadCallback(SecondPageCallback secondPageCallback) {
		this.secondPage = secondPageCallback;
	}

	@Override
	public void onFail() {
		this.secondPage.helper.loadBroadcasts(this.secondPage.loadCallback);
	}
}
