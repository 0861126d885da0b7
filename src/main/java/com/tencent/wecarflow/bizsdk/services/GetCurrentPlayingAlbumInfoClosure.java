/*
 * Closure for getCurrentPlayingAlbumInfo: run reads the FlowMediaPlay and the JoinPoint from state
 * and returns the body's FlowPlayingAlbumInfo, which may be null, as the tracked result.
 */
package com.tencent.wecarflow.bizsdk.services;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetCurrentPlayingAlbumInfoClosure extends AroundClosure {
    public GetCurrentPlayingAlbumInfoClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return FlowMediaPlay.getCurrentPlayingAlbumInfoBody((FlowMediaPlay) state[0],
                (JoinPoint) state[1]);
    }
}
