/*
 * Closure for playMusicList, which has the widest state: the FlowMediaPlay, the
 * FlowMusicAlbumInfo, the song list, the boxed total, the boxed index and the JoinPoint.
 */
package com.tencent.wecarflow.bizsdk.services;

import com.tencent.wecarflow.bizsdk.bean.FlowMusicAlbumInfo;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PlayMusicListClosure extends AroundClosure {
    public PlayMusicListClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        Object play = state[0];
        Object albumInfo = state[1];
        Object musicList = state[2];
        // The list cast is raw, so element types are not checked here. total and index are unboxed
        // from slots 3 and 4 in that order, and the int status is boxed back.
        return Conversions.intObject(FlowMediaPlay.playMusicListBody((FlowMediaPlay) play,
                (FlowMusicAlbumInfo) albumInfo, (List) musicList, Conversions.intValue(state[3]),
                Conversions.intValue(state[4]), (JoinPoint) state[5]));
    }
}
