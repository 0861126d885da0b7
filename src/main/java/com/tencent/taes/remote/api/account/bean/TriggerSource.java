/*
 * Lowercase tags naming where a trigger came from; @Keep keeps the names unchanged.
 */
package com.tencent.taes.remote.api.account.bean;

import androidx.annotation.Keep;

@Keep
public enum TriggerSource {
    iqt,
    suixing,
    navi,
    speech,
    mpp,
    userswitch,
    other
}
