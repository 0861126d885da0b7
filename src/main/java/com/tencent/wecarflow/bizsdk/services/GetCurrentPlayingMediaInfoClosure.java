/*
 * Closure for getCurrentPlayingMediaInfo: run takes the FlowMediaPlay and the JoinPoint from state
 * and returns the body's FlowMediaBasicInfo, which is null when nothing current converts.
 */
package com.tencent.wecarflow.bizsdk.services;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetCurrentPlayingMediaInfoClosure extends AroundClosure {
    public GetCurrentPlayingMediaInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return FlowMediaPlay.getCurrentPlayingMediaInfoBody((FlowMediaPlay) state[0],
                (JoinPoint) state[1]);
    }
}
