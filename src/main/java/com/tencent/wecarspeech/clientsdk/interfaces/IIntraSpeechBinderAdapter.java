/*
 * Intra-speech service interface that also hands out the framework's IIntraSpeechService binder
 * interface.
 */
package com.tencent.wecarspeech.clientsdk.interfaces;

import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;

public interface IIntraSpeechBinderAdapter extends IIntraSpeechService {
    com.tencent.wecarspeech.vframework.IIntraSpeechService getServiceBinder();
}
