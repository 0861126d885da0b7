/*
 * Closure for playPodcastRadioTrackList: state carries the FlowMediaPlay, the
 * FlowTrackProgramList, the boxed index and the JoinPoint.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowTrackProgramList;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayPodcastRadioTrackListClosure extends AroundClosure {
    public PlayPodcastRadioTrackListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        Object play = state[0];
        Object podcastTrack = state[1];
        // run reads this.state, captured at construction, rather than its args parameter, and
        // boxes the body's int status for the aspect.
        return Conversions.intObject(FlowMediaPlay.playPodcastRadioTrackListBody((FlowMediaPlay) play,
                (FlowTrackProgramList) podcastTrack, Conversions.intValue(state[2]), (JoinPoint) state[3]));
    }
}
