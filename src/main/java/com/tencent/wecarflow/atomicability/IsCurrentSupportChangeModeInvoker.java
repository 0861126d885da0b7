/*
 * Proceeds from AspectJ around advice to isCurrentSupportChangeMode on the FlowAtomicAbilityImpl
 * in state[0], unboxing state[1] as an int mode and returning the int result boxed, not a boolean.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class IsCurrentSupportChangeModeInvoker extends AroundClosure {
    public IsCurrentSupportChangeModeInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(((FlowAtomicAbilityImpl) state[0]).isCurrentSupportChangeMode(Conversions.intValue(state[1])));
    }
}
