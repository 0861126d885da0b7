/*
 * Proceeds from AspectJ around advice to openSoundEffectPage on the FlowAtomicAbilityImpl in
 * state[0], passing state[1] cast to AsyncAbilityResultListener; the run arguments are ignored and
 * null is returned.
 */
package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import org.aspectj.runtime.internal.AroundClosure;

public class OpenSoundEffectPageInvoker extends AroundClosure {
    public OpenSoundEffectPageInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).openSoundEffectPage((IAtomicAbility.AsyncAbilityResultListener) state[1]);
        return null;
    }
}
