/*
 * Lets AspectJ around advice proceed to canPlayNext on the FlowAtomicAbilityImpl held in state[0],
 * returning its boolean result boxed as an Object.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CanPlayNextInvoker extends AroundClosure {
    public CanPlayNextInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(((FlowAtomicAbilityImpl) state[0]).canPlayNext());
    }
}
