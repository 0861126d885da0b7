/*
 * Integer event categories 1 to 6: launch, record, loading, TTS, exit and error.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

@Keep
public interface EventType {
    int EVENT_TYPE_LAUNCH = 1;
    int EVENT_TYPE_RECORD = 2;
    int EVENT_TYPE_LOADING = 3;
    int EVENT_TYPE_TTS = 4;
    int EVENT_TYPE_EXIT = 5;  //退出事件码,区别启动和其他事件
    int EVENT_TYPE_ERROR = 6;
}
