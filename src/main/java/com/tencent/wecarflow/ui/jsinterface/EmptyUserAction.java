/*
 * Stateless singleton continuation: continuing it resumes the video first-page callback's pending
 * action and returns no Disposable.
 */
package com.tencent.wecarflow.ui.jsinterface;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

public final class EmptyUserAction implements UserActionContinuable {

    public static final EmptyUserAction INSTANCE = new EmptyUserAction();

    @Override
    public final Disposable continueUserAction() {
        VideoJsInterface.VideoFirstPageCallback.continuePendingAction();
        return null;
    }

    private EmptyUserAction() {
    }
}
