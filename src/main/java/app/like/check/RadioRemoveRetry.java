/*
 * Resends a remove-radio-like request with the ids, playSource and caller callback kept by its
 * RadioRemoveCallback, and returns the new Disposable.
 */
package app.like.check;

import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class RadioRemoveRetry implements UserActionContinuable {
    final RadioRemoveCallback owner;

    RadioRemoveRetry(RadioRemoveCallback owner) {
        this.owner = owner;
    }

    @Override
    public Disposable continueUserAction() {
        return owner.manager.removeLikeRadios(owner.ids, owner.type, owner.callback);
    }
}
