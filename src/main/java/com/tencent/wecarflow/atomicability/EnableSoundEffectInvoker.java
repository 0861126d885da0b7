/*
 * Proceeds from AspectJ around advice to enableSoundEffect on the FlowAtomicAbilityImpl in
 * state[0], unboxing state[1] as the boolean flag and boxing the int it returns.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EnableSoundEffectInvoker extends AroundClosure {
    public EnableSoundEffectInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(((FlowAtomicAbilityImpl) state[0]).enableSoundEffect(Conversions.booleanValue(state[1])));
    }
}
