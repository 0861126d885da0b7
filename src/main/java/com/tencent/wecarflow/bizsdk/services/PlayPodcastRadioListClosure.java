/*
 * Closure for playPodcastRadioList: state carries the FlowMediaPlay, the
 * FlowPodcastProgramListInfo, the sort, the boxed index and the JoinPoint, in the order the public
 * method packs them.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowPodcastEnum;
import com.tencent.wecarflow.bizsdk.bean.FlowPodcastProgramListInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayPodcastRadioListClosure extends AroundClosure {
    public PlayPodcastRadioListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        Object play = state[0];
        Object radioAlbum = state[1];
        Object sort = state[2];
        // Each argument is cast back to its declared type and the index is unboxed; the body's int
        // status is boxed because run must return Object.
        return Conversions.intObject(
                FlowMediaPlay.playPodcastRadioListBody((FlowMediaPlay) play, (FlowPodcastProgramListInfo) radioAlbum,
                        (FlowPodcastEnum.Sort) sort, Conversions.intValue(state[3]), (JoinPoint) state[4]));
    }
}
