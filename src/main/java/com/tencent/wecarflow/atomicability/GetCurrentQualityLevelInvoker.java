package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class GetCurrentQualityLevelInvoker extends a {
    public GetCurrentQualityLevelInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Reads the current quality level from the target in state[0], with state[1] as the join
        // point.
        return b_2.e(FlowAtomicAbilityImpl.getCurrentQualityLevel_aroundBody48((FlowAtomicAbilityImpl) state[0], (org.aspectj.lang.JoinPoint) state[1]));
    }
}
