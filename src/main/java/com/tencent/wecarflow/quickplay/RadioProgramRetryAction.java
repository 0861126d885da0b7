/*
 * Login continuation that re-runs playLastProgram with the stored item, last-play bean and
 * callback. The same program page is requested again without repeating the last-play lookup, and
 * the method returns null.
 */
package com.tencent.wecarflow.quickplay;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class RadioProgramRetryAction implements UserActionContinuable {
    RadioProgramRetryAction(RadioProgramCallback callback) {
        programCallback = callback;
    }

    final RadioProgramCallback programCallback;

    @Override
    public Disposable continueUserAction() {
        programCallback.owner.playLastProgram(
                programCallback.item, programCallback.lastPlay,
                programCallback.callback);
        return null;
    }
}
