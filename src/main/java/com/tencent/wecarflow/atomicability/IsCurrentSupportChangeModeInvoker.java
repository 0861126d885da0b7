package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class IsCurrentSupportChangeModeInvoker extends a {
    public IsCurrentSupportChangeModeInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Asks whether the mode in state[1] can be changed to now; state[2] holds the join point.
        return b_2.e(FlowAtomicAbilityImpl.isCurrentSupportChangeMode_aroundBody32((FlowAtomicAbilityImpl) state[0], b_2.f(state[1]), (org.aspectj.lang.JoinPoint) state[2]));
    }
}
