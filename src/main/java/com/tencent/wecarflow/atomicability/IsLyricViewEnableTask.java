/*
 * Lets AspectJ advice run isLyricViewEnable on the FlowAtomicAbilityImpl held at index 0 of the
 * closure's array.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure that runs the woven body of isLyricViewEnable
public class IsLyricViewEnableTask extends AroundClosure {
    public IsLyricViewEnableTask(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;

        // The boolean is boxed with Conversions.booleanObject because run returns an Object.
        return Conversions.booleanObject(((FlowAtomicAbilityImpl) args[0]).isLyricViewEnable());
    }
}
