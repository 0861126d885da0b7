/*
 * Non-binder counterpart of IAsyncAccountListener, with the same pair of methods for the car
 * account or an error text.
 */
package com.tencent.taes.remote.api.account.listener;

import com.tencent.taes.remote.api.account.bean.WeCarAccount;

/** The car's account once it is had, or why it could not be. */
public interface AsyncAccountListener {

    void onSuccess(WeCarAccount weCarAccount);

    void onError(String errorMsg);
}
