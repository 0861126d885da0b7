/*
 * Proceeds from AspectJ around advice to changeMode on the FlowAtomicAbilityImpl in state[0],
 * unboxing state[1] as the int mode, then returns null without any result.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ChangeModeInvoker extends AroundClosure {
    public ChangeModeInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).changeMode(Conversions.intValue(state[1]));
        return null;
    }
}
