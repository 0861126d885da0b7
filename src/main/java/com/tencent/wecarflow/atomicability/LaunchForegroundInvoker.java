/*
 * Proceeds from AspectJ around advice to launchForeground on the FlowAtomicAbilityImpl held in
 * state[0], returning its boolean result boxed through Conversions.booleanObject.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class LaunchForegroundInvoker extends AroundClosure {
    public LaunchForegroundInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(((FlowAtomicAbilityImpl) state[0]).launchForeground());
    }
}
