/*
 * Single-method hook, so a lambda can route the messages to the app's own toast.
 */
package com.tencent.taes.remote.api.account.listener;

/** Shows the account dialogs' messages in the app's own toast. */
public interface IShowToastCallBack {

    void onShowToast(String msg);
}
