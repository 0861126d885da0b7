/*
 * Closure for playMixedList: state holds the FlowMediaPlay, the FlowMixedflowAlbum, the boxed
 * index and the JoinPoint in that order. run unboxes the index, calls the body and boxes its int
 * status for the aspect.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowMixedflowAlbum;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayMixedListClosure extends AroundClosure {
    public PlayMixedListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(FlowMediaPlay.playMixedListBody((FlowMediaPlay) state[0],
                (FlowMixedflowAlbum) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]));
    }
}
