/*
 * Raw RxJava BiFunction singleton that casts both inputs to PlayListBean, passes them to
 * MusicLoader.mergeSongInfo and emits the first, so other input types throw ClassCastException.
 */
package com.tencent.wecarflow.musicload;

import com.tencent.wecarflow.bean.PlayListBean;

import io.reactivex.functions.BiFunction;

public final class PlayListMerger implements BiFunction {
    public static final PlayListMerger INSTANCE = new PlayListMerger();

    private PlayListMerger() {
    }

    @Override
    public final Object apply(Object first, Object second) throws Exception {
        PlayListBean playList = (PlayListBean) first;
        PlayListBean other = (PlayListBean) second;
        MusicLoader.mergeSongInfo(playList, other);
        return playList;
    }
}
