/*
 * Retry action that repeats the top-rank request with its stored load mode. It must share the view
 * model's package to reach the protected getMusicDetailImpl, and it returns no Disposable.
 */
package com.tencent.wecarflow.newui.detailpage.music.toprank;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * 排行榜详情列表重试动作
 */
public final class TopRankRetryAction implements UserActionContinuable {
    private final FlowDetailTopRankSonglistVM viewModel;
    private final int loadMode;

    public TopRankRetryAction(FlowDetailTopRankSonglistVM viewModel, int loadMode) {
        this.viewModel = viewModel;
        this.loadMode = loadMode;
    }

    @Override
    public final Disposable continueUserAction() {
        viewModel.getMusicDetailImpl(loadMode);
        return null;
    }
}
