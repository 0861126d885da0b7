/*
 * Proceeds from AspectJ around advice to openLyric on the FlowAtomicAbilityImpl in state[0]; run
 * ignores its arguments and returns null.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;

public class OpenLyricInvoker extends AroundClosure {
    public OpenLyricInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).openLyric();
        return null;
    }
}
