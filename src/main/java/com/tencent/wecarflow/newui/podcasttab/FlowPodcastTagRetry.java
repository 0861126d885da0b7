/*
 * Holds one tag request so that BizErrorHandler can later repeat loadAlbumsByTag with the same
 * name and value.
 */
package com.tencent.wecarflow.newui.podcasttab;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class FlowPodcastTagRetry implements UserActionContinuable {
    private final FlowPodcastTabPageVM vm;
    private final String tagName;
    private final String tagValue;

    public FlowPodcastTagRetry(FlowPodcastTabPageVM vm, String tagName, String tagValue) {
        this.vm = vm;
        this.tagName = tagName;
        this.tagValue = tagValue;
    }

    @Override
    public final Disposable continueUserAction() {
        // Returns null; the rerun's subscription is tracked by the view model itself.
        vm.loadAlbumsByTag(tagName, tagValue);
        return null;
    }
}
