package com.tencent.wecarflow.atomicability;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class OpenSoundEffectListInvoker extends a {
    public OpenSoundEffectListInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Opens the sound effect list on the target in state[0], with state[1] as the join point.
        return b_2.e(FlowAtomicAbilityImpl.openSoundEffeList_aroundBody12((FlowAtomicAbilityImpl) state[0], (org.aspectj.lang.JoinPoint) state[1]));
    }
}
