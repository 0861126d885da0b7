/*
 * Proceeds from AspectJ around advice to onPre on the FlowAtomicAbilityImpl in state[0], unboxing
 * state[1] as a long; returns null.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OnPreInvoker extends AroundClosure {
    public OnPreInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).onPre(Conversions.longValue(state[1]));
        return null;
    }
}
