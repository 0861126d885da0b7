/*
 * Four dialog kinds with lowercase constant names, which name() returns verbatim.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

@Keep
public enum DialogType {
    /**
     * Dialog类型
     */
    login,
    qrscan,
    relogin,
    logout;
}
