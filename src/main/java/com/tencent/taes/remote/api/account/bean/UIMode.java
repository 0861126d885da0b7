/*
 * Day or night display mode, passed in TaesDialogExtraParam; @Keep preserves the names.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

@Keep
public enum UIMode {
    /** 日间 */
    day,
    /** 夜间 */
    night
}
