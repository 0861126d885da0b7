/*
 * Closure for playPodcastBookList: state carries the FlowMediaPlay, the FlowBookDetailInfo, the
 * boxed index and the JoinPoint. run calls the body with the index unboxed and boxes its int
 * status for the aspect.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowBookDetailInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayPodcastBookListClosure extends AroundClosure {
    public PlayPodcastBookListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.intObject(
                FlowMediaPlay.playPodcastBookListBody((FlowMediaPlay) state[0], (FlowBookDetailInfo) state[1],
                        Conversions.intValue(state[2]), (JoinPoint) state[3]));
    }
}
