/*
 * Closure through which the tracking aspect runs clearAll: state holds the FlowMediaPlay and the
 * JoinPoint, and run calls the static body and returns null because the method is void.
 */
package com.tencent.wecarflow.bizsdk.services;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ClearAllClosure extends AroundClosure {
    public ClearAllClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FlowMediaPlay.clearAllBody((FlowMediaPlay) state[0], (JoinPoint) state[1]);
        return null;
    }
}
