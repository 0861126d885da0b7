package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class SwitchPreBroadcastInvoker extends a {
    public SwitchPreBroadcastInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Switches to the previous broadcast on the target in state[0], with state[1] as the join
        // point.
        return b_2.e(FlowAtomicAbilityImpl.switchPreBroadcast_aroundBody60((FlowAtomicAbilityImpl) state[0], (org.aspectj.lang.JoinPoint) state[1]));
    }
}
