/*
 * A single callback that takes a non-null UIMode to switch to; the account dialog and phone-auth
 * APIs both extend it.
 */
package com.tencent.taes.remote.api;

import androidx.annotation.NonNull;

import com.tencent.taes.remote.api.account.bean.UIMode;

public interface ISwitchUIModeListener {
    void switchUIMode(@NonNull UIMode uiMode);
}
