/*
 * Proceeds from AspectJ around advice to onNext on the FlowAtomicAbilityImpl in state[0], unboxing
 * state[1] as a long; returns null.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OnNextInvoker extends AroundClosure {
    public OnNextInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).onNext(Conversions.longValue(state[1]));
        return null;
    }
}
