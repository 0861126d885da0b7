/*
 * Proceeds from AspectJ around advice to onPause on the FlowAtomicAbilityImpl in state[0],
 * unboxing state[1] as a long and state[2] as a boolean; returns null.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OnPauseInvoker extends AroundClosure {
    public OnPauseInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).onPause(Conversions.longValue(state[1]), Conversions.booleanValue(state[2]));
        return null;
    }
}
