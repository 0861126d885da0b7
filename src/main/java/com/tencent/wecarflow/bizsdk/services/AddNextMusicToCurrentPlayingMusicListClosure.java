/*
 * Lets the tracking aspect run addNextMusicToCurrentPlayingMusicList: the public method packs the
 * FlowMediaPlay, the FlowMusicInfo and the JoinPoint into state in that order, and run casts them
 * back, calls the static body and boxes its boolean.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowMusicInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AddNextMusicToCurrentPlayingMusicListClosure extends AroundClosure {
    public AddNextMusicToCurrentPlayingMusicListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return Conversions.booleanObject(FlowMediaPlay.addNextMusicToCurrentPlayingMusicListBody(
                (FlowMediaPlay) state[0], (FlowMusicInfo) state[1], (JoinPoint) state[2]));
    }
}
