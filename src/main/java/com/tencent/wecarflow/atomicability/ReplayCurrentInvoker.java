package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class ReplayCurrentInvoker extends a {
    public ReplayCurrentInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Replays the current item on the target in state[0], with state[1] as the join point.
        return b_2.e(FlowAtomicAbilityImpl.replayCurrent_aroundBody30((FlowAtomicAbilityImpl) state[0], (org.aspectj.lang.JoinPoint) state[1]));
    }
}
