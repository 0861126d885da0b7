/*
 * Plain Java callback rather than a binder interface, so it is called within one process.
 */
package com.tencent.taes.remote.api.account.listener;

/** Hears the phone-auth dialog open and close. */
public interface PhoneAuthDialogEventCallback {

    void onDialogShow();

    void onDialogDismiss();
}
