/*
 * Closure for registerCurrentPlayingMediaChangeListener: run takes the FlowMediaPlay, the
 * IMediaPlayingChangeListener and the JoinPoint from state, calls the body, and returns null since
 * the method is void.
 */
package com.tencent.wecarflow.bizsdk.services;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RegisterCurrentPlayingMediaChangeListenerClosure extends AroundClosure {
    public RegisterCurrentPlayingMediaChangeListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FlowMediaPlay.registerCurrentPlayingMediaChangeListenerBody((FlowMediaPlay) state[0],
                (IFlowMediaPlay.IMediaPlayingChangeListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
