/*
 * Holds a single constant key name for the speech service version.
 */
package com.tencent.wecarspeech.clientsdk.model;

import androidx.annotation.Keep;

@Keep
public class DefSpeechServiceInfo {
    public static final String SPEECH_SERVICE_VERSION = "speechServiceVersion";  //语言服务版本号

}
