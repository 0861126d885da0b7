/*
 * Lets AspectJ advice call playSearchMedia with the String at index 1 on the FlowAtomicAbilityImpl
 * at index 0.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure that runs the woven body of playSearchMedia
public class PlaySearchMediaTask extends AroundClosure {
    public PlaySearchMediaTask(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;

        // The int code is boxed with Conversions.intObject so that run can return it as an Object.
        return Conversions.intObject(((FlowAtomicAbilityImpl) args[0]).playSearchMedia((String) args[1]));
    }
}
