package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CanPlayPreInvoker extends AroundClosure {
    public CanPlayPreInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Reports whether the previous item can be played, returning the target's boolean result
        // to the caller.
        return Conversions.booleanObject(FlowAtomicAbilityImpl.canPlayPre_aroundBody24((FlowAtomicAbilityImpl) state[0], (org.aspectj.lang.JoinPoint) state[1]));
    }
}
