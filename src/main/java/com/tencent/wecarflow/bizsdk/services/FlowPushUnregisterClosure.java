/*
 * Closure for listener removal: run ignores its argument and calls unregisterFunSongListenerBody
 * with the FlowPush, listener and JoinPoint in its stored state, then returns null.
 */
package com.tencent.wecarflow.bizsdk.services;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FlowPushUnregisterClosure extends AroundClosure {
    public FlowPushUnregisterClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FlowPush.unregisterFunSongListenerBody((FlowPush) state[0], (IFlowPush.IFunSongListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
