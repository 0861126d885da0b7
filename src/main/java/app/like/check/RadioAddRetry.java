/*
 * Resends an add-radio-like request with the ids, arguments and caller callback kept by its
 * RadioAddCallback, and returns the new request's Disposable.
 */
package app.like.check;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class RadioAddRetry implements UserActionContinuable {
    final RadioAddCallback owner;

    RadioAddRetry(RadioAddCallback owner) {
        this.owner = owner;
    }

    @Override
    public Disposable continueUserAction() {
        return owner.manager.addLikeRadios(owner.ids, owner.first, owner.second, owner.third, owner.fourth, owner.callback);
    }
}
