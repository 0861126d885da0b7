package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OnPreInvoker extends AroundClosure {
    public OnPreInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Skips to the previous item; state[1] holds the boxed argument, and state[2] holds the
        // join point.
        FlowAtomicAbilityImpl.onPre_aroundBody18((FlowAtomicAbilityImpl) state[0], Conversions.longValue(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
