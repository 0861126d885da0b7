/*
 * Proceeds from AspectJ around advice to switchSourceQuality on the FlowAtomicAbilityImpl in
 * state[0], unboxing state[1] as an int quality value; returns null.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SwitchSourceQualityInvoker extends AroundClosure {
    public SwitchSourceQualityInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).switchSourceQuality(Conversions.intValue(state[1]));
        return null;
    }
}
