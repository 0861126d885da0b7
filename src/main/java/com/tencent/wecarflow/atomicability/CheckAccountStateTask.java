/*
 * Lets AspectJ around advice call checkAccountState later by keeping the target object and its
 * three arguments in a boxed array.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure that runs the woven body of checkAccountState
public class CheckAccountStateTask extends AroundClosure {
    public CheckAccountStateTask(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] state) {
        // Reads the array given to the constructor, not the one passed to run. The layout is: [0]
        // the FlowAtomicAbilityImpl target, [1] and [2] ints, [3] a boolean.
        Object[] args = this.state;

        ((FlowAtomicAbilityImpl) args[0]).checkAccountState(Conversions.intValue(args[1]), Conversions.intValue(args[2]), Conversions.booleanValue(args[3]));
        // checkAccountState returns void, so run has nothing to hand back and returns null.
        return null;
    }
}
