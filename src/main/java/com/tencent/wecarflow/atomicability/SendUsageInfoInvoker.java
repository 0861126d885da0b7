package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class SendUsageInfoInvoker extends a {
    public SendUsageInfoInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Passes the four boxed values in state[1] to state[4] in order; the listener in state[5]
        // receives the result, so null is returned.
        FlowAtomicAbilityImpl.sendUsageInfo_aroundBody64((FlowAtomicAbilityImpl) state[0], b_2.f(state[1]), b_2.f(state[2]), b_2.f(state[3]), b_2.f(state[4]), (IAtomicAbility.AsyncAbilityResultListener) state[5], (org.aspectj.lang.JoinPoint) state[6]);
        return null;
    }
}
