/*
 * Lets AspectJ advice call openClosePage on the FlowAtomicAbilityImpl held at index 0, with the
 * flag, page type and Bundle stored after it.
 */
package com.tencent.wecarflow.atomicability;

import android.os.Bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ closure that runs the woven body of openClosePage
public class OpenClosePageTask extends AroundClosure {
    public OpenClosePageTask(Object[] objs) {
        super(objs);
    }

    @Override
    public Object run(Object[] state) {
        Object[] args = this.state;

        // Unboxes args[1] to the open flag and casts args[2] to String and args[3] to Bundle. The
        // int result is boxed because run returns an Object.
        return Conversions.intObject(((FlowAtomicAbilityImpl) args[0]).openClosePage(Conversions.booleanValue(args[1]), (String) args[2], (Bundle) args[3]));
    }
}
