package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class SwitchSourceQualityInvoker extends a {
    public SwitchSourceQualityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Switches source quality; state[1] holds the boxed quality argument, and state[2] holds
        // the join point.
        FlowAtomicAbilityImpl.switchSourceQuality_aroundBody50((FlowAtomicAbilityImpl) state[0], b_2.f(state[1]), (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
