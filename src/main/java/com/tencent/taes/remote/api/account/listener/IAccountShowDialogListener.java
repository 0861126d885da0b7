/*
 * Adds onShow with the dialog type, so an implementation handles both opening and closing.
 */
package com.tencent.taes.remote.api.account.listener;

import com.tencent.taes.remote.api.account.bean.DialogType;

/** Hears an account dialog open as well. */
public interface IAccountShowDialogListener extends IAccountDialogListener {

    void onShow(DialogType dialogType);
}
