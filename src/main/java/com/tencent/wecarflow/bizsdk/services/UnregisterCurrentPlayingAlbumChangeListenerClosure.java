/*
 * Closure for unregisterCurrentPlayingAlbumChangeListener: run takes the FlowMediaPlay, the
 * IAlbumChangeListener and the JoinPoint from state, calls the body, and returns null since the
 * method is void.
 */
package com.tencent.wecarflow.bizsdk.services;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UnregisterCurrentPlayingAlbumChangeListenerClosure extends AroundClosure {
    public UnregisterCurrentPlayingAlbumChangeListenerClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FlowMediaPlay.unregisterCurrentPlayingAlbumChangeListenerBody((FlowMediaPlay) state[0],
                (IFlowMediaPlay.IAlbumChangeListener) state[1], (JoinPoint) state[2]);
        return null;
    }
}
