package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class CanPlayPreInvoker extends a {
    public CanPlayPreInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Reports whether the previous item can be played, returning the target's boolean result
        // to the caller.
        return b_2.a(FlowAtomicAbilityImpl.canPlayPre_aroundBody24((FlowAtomicAbilityImpl) state[0], (org.aspectj.lang.JoinPoint) state[1]));
    }
}
