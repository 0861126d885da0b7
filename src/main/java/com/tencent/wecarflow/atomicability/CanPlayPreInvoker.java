/*
 * Lets AspectJ around advice proceed to canPlayPre on the FlowAtomicAbilityImpl held in state[0],
 * returning its boolean result boxed as an Object.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CanPlayPreInvoker extends AroundClosure {
    public CanPlayPreInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(((FlowAtomicAbilityImpl) state[0]).canPlayPre());
    }
}
