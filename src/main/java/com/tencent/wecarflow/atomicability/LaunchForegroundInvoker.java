package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class LaunchForegroundInvoker extends a {
    public LaunchForegroundInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Launches to foreground; the boolean result from the target in state[0] is passed back to
        // the caller.
        return b_2.a(FlowAtomicAbilityImpl.launchForeground_aroundBody52((FlowAtomicAbilityImpl) state[0], (org.aspectj.lang.JoinPoint) state[1]));
    }
}
