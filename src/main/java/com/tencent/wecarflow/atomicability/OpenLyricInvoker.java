package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;

public class OpenLyricInvoker extends AroundClosure {
    public OpenLyricInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Opens the lyric view on the target in state[0]; this call has no result, so it returns
        // null.
        FlowAtomicAbilityImpl.openLyric_aroundBody4((FlowAtomicAbilityImpl) state[0], (org.aspectj.lang.JoinPoint) state[1]);
        return null;
    }
}
