/*
 * Closure for getCurrentPlayingMediaInfoList: run passes the FlowMediaPlay and the JoinPoint from
 * state to the body and returns its list, which is empty rather than null when nothing converts.
 */
package com.tencent.wecarflow.bizsdk.services;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetCurrentPlayingMediaInfoListClosure extends AroundClosure {
    public GetCurrentPlayingMediaInfoListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return FlowMediaPlay.getCurrentPlayingMediaInfoListBody((FlowMediaPlay) state[0],
                (JoinPoint) state[1]);
    }
}
