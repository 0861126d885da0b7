/*
 * Plain Java callback, not binder based, so it stays in-process.
 */
package com.tencent.taes.remote.api.account.listener;

/** Hears the WeChat pay dialog open and close. */
public interface WeChatPayAuthDialogEventCallback {

    void onDialogShow();

    void onDialogDismiss();
}
