package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class CanPlayNextInvoker extends a {
    public CanPlayNextInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Reports whether the next item can be played, returning the target's boolean result to
        // the caller.
        return b_2.a(FlowAtomicAbilityImpl.canPlayNext_aroundBody22((FlowAtomicAbilityImpl) state[0], (org.aspectj.lang.JoinPoint) state[1]));
    }
}
