package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class OnPlayInvoker extends a {
    public OnPlayInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Starts playback; state[1] and state[2] hold the two boxed arguments, and state[3] holds
        // the join point.
        FlowAtomicAbilityImpl.onPlay_aroundBody26((FlowAtomicAbilityImpl) state[0], b_2.h(state[1]), b_2.b(state[2]), (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
