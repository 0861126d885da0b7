package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class ChangeModeInvoker extends a {
    public ChangeModeInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Changes to the mode held boxed in state[1]; this call has no result, so it returns null.
        FlowAtomicAbilityImpl.changeMode_aroundBody34((FlowAtomicAbilityImpl) state[0], b_2.f(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
