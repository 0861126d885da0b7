package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class DoPlayIndexInvoker extends AroundClosure {
    public DoPlayIndexInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Plays the index in state[1]; the outcome goes to the listener in state[2], so this
        // returns null.
        FlowAtomicAbilityImpl.doPlayIndex_aroundBody66((FlowAtomicAbilityImpl) state[0], Conversions.intValue(state[1]), (IAtomicAbility.AsyncAbilityResultListener) state[2], (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
