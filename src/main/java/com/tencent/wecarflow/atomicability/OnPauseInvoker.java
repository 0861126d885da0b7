package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class OnPauseInvoker extends a {
    public OnPauseInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Pauses playback; state[1] and state[2] hold the two boxed arguments, and state[3] holds
        // the join point.
        FlowAtomicAbilityImpl.onPause_aroundBody28((FlowAtomicAbilityImpl) state[0], b_2.h(state[1]), b_2.b(state[2]), (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
