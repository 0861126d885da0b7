/*
 * Single-method interface, so a lambda can implement it; the show and root-view listeners extend
 * it.
 */
package com.tencent.taes.remote.api.account.listener;

import com.tencent.taes.remote.api.account.bean.DialogType;

/** Hears an account dialog close (with its result data). */
public interface IAccountDialogListener {

    void onDismiss(DialogType dialogType, String data);
}
