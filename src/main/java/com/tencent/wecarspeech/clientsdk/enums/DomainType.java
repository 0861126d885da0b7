/*
 * Lists the built-in domain types whose names key system domains.
 */
package com.tencent.wecarspeech.clientsdk.enums;

import androidx.annotation.Keep;

@Keep
public enum DomainType
{

    navigation,
    traffic,
    smart_car_control,

}
