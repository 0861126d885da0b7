/*
 * RxJava function for a zip step: it casts the zipped input to an Object array, merges those
 * results into the playlist given at construction through MultiReqRepository, and returns that
 * same playlist.
 */
package com.tencent.wecarflow.network;

import com.tencent.wecarflow.response.PlayListResponseBean;

import io.reactivex.functions.Function;

public final class PlayListZipFunction implements Function {
    public final PlayListResponseBean playList;

    public PlayListZipFunction(PlayListResponseBean playList) {
        this.playList = playList;
    }

    @Override
    public final Object apply(Object object) throws Exception {
        PlayListResponseBean playList = this.playList;
        MultiReqRepository.mergeQQMusicResults(playList, (Object[]) object);
        return playList;
    }
}
