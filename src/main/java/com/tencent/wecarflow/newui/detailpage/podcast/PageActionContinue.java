/*
 * Pairs a podcast detail fragment with a FlowResult.Callback2 so the load can be resumed later:
 * continueUserAction passes the stored callback to onLoadDone and returns that method's Disposable
 * to the caller, which can then dispose the resumed work.
 */
package com.tencent.wecarflow.newui.detailpage.podcast;

import com.tencent.wecarflow.adapt.FlowResult;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

/**
 * Continues a detail page load after the user has acted on an error (for example after login):
 * hands the result's callback back to the page, which finishes the load with it.
 */
public final class PageActionContinue implements UserActionContinuable {
    public final AbstractPodcastDetailFragment<?> page;
    public final FlowResult.Callback2 callback;

    public PageActionContinue(AbstractPodcastDetailFragment<?> page, FlowResult.Callback2 callback) {
        this.page = page;
        this.callback = callback;
    }

    @Override
    public Disposable continueUserAction() {
        return page.onLoadDone(callback);
    }
}
