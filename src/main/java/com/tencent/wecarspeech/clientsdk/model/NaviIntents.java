package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

/**
 * 导航意图
 */
@Keep
public enum NaviIntents {

    //去目的地
    NaviTo,

    //查询目的地
    SearchPoi,

    //车队搜索
    StartFleet;


}
