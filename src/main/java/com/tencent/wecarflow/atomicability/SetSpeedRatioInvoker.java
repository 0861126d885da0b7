package com.tencent.wecarflow.atomicability;

import com.tencent.wecarspeech.commonability.IAtomicAbility;

import f.b.a.a.a;
import f.b.a.a.b_2;

public class SetSpeedRatioInvoker extends a {
    public SetSpeedRatioInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // Sets the speed ratio from state[1]; the listener in state[2] receives the outcome, so
        // this returns null.
        FlowAtomicAbilityImpl.setSpeedRatio_aroundBody68((FlowAtomicAbilityImpl) state[0], b_2.d(state[1]), (IAtomicAbility.AsyncAbilityResultListener) state[2], (org.aspectj.lang.JoinPoint) state[3]);
        return null;
    }
}
