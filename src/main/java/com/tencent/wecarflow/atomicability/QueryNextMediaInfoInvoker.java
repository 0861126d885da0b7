package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import org.aspectj.runtime.internal.AroundClosure;

public class QueryNextMediaInfoInvoker extends AroundClosure {
    public QueryNextMediaInfoInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Queries the next media info; the answer goes to the listener in state[1], so this
        // returns null.
        FlowAtomicAbilityImpl.queryNextMediaInfo_aroundBody78((FlowAtomicAbilityImpl) state[0], (IAtomicAbility.AsyncAbilityResultListener) state[1], (org.aspectj.lang.JoinPoint) state[2]);
        return null;
    }
}
