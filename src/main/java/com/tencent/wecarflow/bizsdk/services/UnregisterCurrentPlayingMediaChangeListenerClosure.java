/*
 * Closure for unregisterCurrentPlayingMediaChangeListener: run takes the FlowMediaPlay, the
 * IMediaPlayingChangeListener and the JoinPoint from state, calls the body, and returns null since
 * the method is void.
 */
package com.tencent.wecarflow.bizsdk.services;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UnregisterCurrentPlayingMediaChangeListenerClosure extends AroundClosure {
    public UnregisterCurrentPlayingMediaChangeListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FlowMediaPlay.unregisterCurrentPlayingMediaChangeListenerBody((FlowMediaPlay) state[0],
                (IFlowMediaPlay.IMediaPlayingChangeListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
