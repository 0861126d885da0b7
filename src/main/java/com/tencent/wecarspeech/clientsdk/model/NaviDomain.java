/*
 * Domain preset to the navigation type name, with skills null until they are set or added.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

import com.tencent.wecarspeech.clientsdk.enums.DomainType;

/**
 * 导航技能域
 */
@Keep
public class NaviDomain extends Domain {

    public NaviDomain() {
        super(DomainType.navigation.name());
    }

}
