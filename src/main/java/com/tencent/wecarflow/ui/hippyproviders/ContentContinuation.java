/*
 * Wraps a content callback and a content id. When continueUserAction runs, it passes that id to
 * continueWithContent and returns null, because no Disposable is created.
 */
package com.tencent.wecarflow.ui.hippyproviders;

import com.tencent.wecarflow.bizsdk.common.FlowContentID;
import com.tencent.wecarflow.utils.UserActionContinuable;

public final class ContentContinuation implements UserActionContinuable {
    public final MinibarJsDataProvider.ContentCallback callback;
    public final FlowContentID contentId;

    public ContentContinuation(MinibarJsDataProvider.ContentCallback callback, FlowContentID contentId) {
        this.callback = callback;
        this.contentId = contentId;
    }

    @Override
    public final io.reactivex.disposables.Disposable continueUserAction() {
        callback.continueWithContent(contentId);
        return null;
    }
}
