/*
 * Two registration overloads, told apart by parameter order: one takes a list of ability names
 * served by a listener, the other an AtomicAbilityApi whose annotated methods are found
 * reflectively.
 */
package com.tencent.wecarspeech.dmatomic.callback;

import androidx.annotation.NonNull;

import com.tencent.wecarspeech.dmatomic.atomic.AtomicAbilityApi;
import com.tencent.wecarspeech.dmatomic.interfaces.IAtomicClient;
import com.tencent.wecarspeech.intraspeech.IIntraSpeechService;

import java.util.List;

public interface IAtomicInvokeCallback {
    void registerAtomicFunc(final IIntraSpeechService service, final String packageName, @NonNull final String module, final String userId, @NonNull final List<String> atomicFunc, final IAtomicClient.AbilityInvokeListener listener);
    void registerAtomicFunc(final String packageName, final IIntraSpeechService service, final String module, @NonNull final AtomicAbilityApi atomicFunc, final String userId);
}
