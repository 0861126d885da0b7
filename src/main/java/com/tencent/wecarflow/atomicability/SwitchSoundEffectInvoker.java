package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class SwitchSoundEffectInvoker extends a {
    public SwitchSoundEffectInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Switches sound effect; state[1] holds the boxed effect argument, and state[2] holds the
        // join point.
        return b_2.e(FlowAtomicAbilityImpl.switchSoundEffect_aroundBody56((FlowAtomicAbilityImpl) state[0], b_2.f(state[1]), (org.aspectj.lang.JoinPoint) state[2]));
    }
}
