/*
 * Lets AspectJ advice run isAgreedUserProtocol on the FlowAtomicAbilityImpl stored at index 0 of
 * the closure's array.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure that runs the woven body of isAgreedUserProtocol
public class IsAgreedUserProtocolTask extends AroundClosure {
    public IsAgreedUserProtocolTask(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;

        // run must return an Object, so Conversions.booleanObject boxes the boolean result.
        return Conversions.booleanObject(((FlowAtomicAbilityImpl) args[0]).isAgreedUserProtocol());
    }
}
