/*
 * Adds onShow with the dialog's root view to the close callback inherited from
 * IAccountDialogListener.
 */
package com.tencent.taes.remote.api.account.listener;

import android.view.View;

/** Gets the shown login dialog's root view, e.g. to add to it. */
public interface IAccountDialogExtListener extends IAccountDialogListener {

    void onShow(View rootView);
}
