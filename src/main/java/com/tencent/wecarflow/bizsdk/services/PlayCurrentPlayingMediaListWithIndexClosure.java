/*
 * Closure for playCurrentPlayingMediaListWithIndex: state holds the FlowMediaPlay, the index boxed
 * as an Integer and the JoinPoint. run unboxes the index with Conversions.intValue, calls the body
 * and returns null for the void method.
 */
package com.tencent.wecarflow.bizsdk.services;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayCurrentPlayingMediaListWithIndexClosure extends AroundClosure {
    public PlayCurrentPlayingMediaListWithIndexClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        FlowMediaPlay.playCurrentPlayingMediaListWithIndexBody((FlowMediaPlay) state[0],
                Conversions.intValue(state[1]), (JoinPoint) state[2]);
        return null;
    }
}
