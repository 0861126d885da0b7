/*
 * Proceeds from AspectJ around advice to closeLyric on the FlowAtomicAbilityImpl in state[0]; run
 * ignores its arguments and returns null.
 */
package com.tencent.wecarflow.atomicability;

import org.aspectj.runtime.internal.AroundClosure;

public class CloseLyricInvoker extends AroundClosure {
    public CloseLyricInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((FlowAtomicAbilityImpl) state[0]).closeLyric();
        return null;
    }
}
