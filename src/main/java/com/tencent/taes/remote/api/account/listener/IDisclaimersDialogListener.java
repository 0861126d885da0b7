/*
 * Open and close callbacks that, unlike IAccountDialogListener, carry no result data.
 */
package com.tencent.taes.remote.api.account.listener;

/** Hears the disclaimers dialog open and close. */
public interface IDisclaimersDialogListener {

    void onShow();

    void onDismiss();
}
