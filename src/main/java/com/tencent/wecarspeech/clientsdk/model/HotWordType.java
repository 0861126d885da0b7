/*
 * Scope of hot words: online only, offline only, or both.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

@Keep
public enum HotWordType {
    ONLINE, //在线热词
    OFFLINE, //离线热词
    BOTH //在线离线热词
}
