package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class OnNextInvoker extends a {
    public OnNextInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Skips to the next item; state[1] holds the boxed argument, and state[2] holds the join
        // point.
        FlowAtomicAbilityImpl.onNext_aroundBody20((FlowAtomicAbilityImpl) state[0], b_2.h(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
