package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import f.b.a.a.a;

public class QueryCurrentPlayModeInvoker extends a {
    public QueryCurrentPlayModeInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The play mode is delivered through the listener in state[1] instead of the return value,
        // so this always returns null.
        FlowAtomicAbilityImpl.queryCurrentPlayMode_aroundBody62((FlowAtomicAbilityImpl) state[0], (IAtomicAbility.AsyncAbilityResultListener) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
