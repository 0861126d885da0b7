package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class EnableSoundEffectInvoker extends a {
    public EnableSoundEffectInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Enables sound effect; state[1] holds the boxed flag argument, and state[2] holds the
        // join point.
        return b_2.e(FlowAtomicAbilityImpl.enableSoundEffect_aroundBody54((FlowAtomicAbilityImpl) state[0], b_2.b(state[1]), (org.aspectj.lang.JoinPoint) state[2]));
    }
}
