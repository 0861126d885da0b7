/*
 * Proceeds from AspectJ around advice to closeSoundEffeList on the FlowAtomicAbilityImpl held in
 * state[0], returning its int result boxed through Conversions.intObject.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CloseSoundEffectListInvoker extends AroundClosure {
    public CloseSoundEffectListInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(((FlowAtomicAbilityImpl) state[0]).closeSoundEffeList());
    }
}
