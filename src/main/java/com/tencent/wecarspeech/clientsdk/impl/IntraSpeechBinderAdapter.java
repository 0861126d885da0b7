package com.tencent.wecarspeech.clientsdk.impl;

import com.tencent.wecarspeech.clientsdk.interfaces.IIntraSpeechBinderAdapter;

/**
 * The in-app speech service reached over a binder: the calls of IIntraSpeechService go to the
 * service binder it wraps (getServiceBinder).
 */
public abstract class IntraSpeechBinderAdapter implements IIntraSpeechBinderAdapter {
}
