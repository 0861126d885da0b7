/*
 * Repeats a like-tab request after a forced login: continueUserAction calls getLikeTabV2 again
 * with the stored content types and callback, and returns the new request's Disposable.
 */
package app.like.check;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class RetryLikeTabAction implements UserActionContinuable {
    final LikeTabV2Callback parent;

    RetryLikeTabAction(LikeTabV2Callback parent) {
        this.parent = parent;
    }

    @Override
    public Disposable continueUserAction() {
        LikeTabV2Callback holder = this.parent;
        return holder.contractImpl.getLikeTabV2(holder.tabType, holder.callback);
    }
}
