/*
 * Proceeds from AspectJ around advice to switchSoundEffect on the FlowAtomicAbilityImpl in
 * state[0], unboxing state[1] as an int and boxing the int it returns.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchSoundEffectInvoker extends AroundClosure {
    public SwitchSoundEffectInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(((FlowAtomicAbilityImpl) state[0]).switchSoundEffect(Conversions.intValue(state[1])));
    }
}
