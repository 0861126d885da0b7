/*
 * Retry action that reruns the singer album request with the load mode it was created with. It
 * shares the view model's package so it can reach the protected getMusicDetailImpl.
 */
package com.tencent.wecarflow.newui.detailpage.music.singeralbum;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * 歌手专辑详情列表重试动作
 */
public final class SingerAlbumRetryAction implements UserActionContinuable {
    private final FlowDetailSingerAlbumSonglistVM viewModel;
    private final int loadMode;

    public SingerAlbumRetryAction(FlowDetailSingerAlbumSonglistVM viewModel, int loadMode) {
        this.viewModel = viewModel;
        this.loadMode = loadMode;
    }

    @Override
    public final Disposable continueUserAction() {
        viewModel.getMusicDetailImpl(loadMode);
        return null;
    }
}
