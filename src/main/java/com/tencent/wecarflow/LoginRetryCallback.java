/*
 * Continuation that ShareSongCallback hands to ForceLoginHelper. When continued, it replays the
 * share by calling the owning MainActivity's playSongsByIds with the same song and album lists. It
 * returns null, so the caller gets no Disposable to cancel; when a redirector is present, the
 * redirector's result is returned instead.
 */
package com.tencent.wecarflow;

import com.tencent.mobileqq.qfix.redirect.IPatchRedirector;
import com.tencent.mobileqq.qfix.redirect.PatchRedirectCenter;
import com.tencent.wecarflow.utils.UserActionContinuable;

import io.reactivex.disposables.Disposable;

class LoginRetryCallback implements UserActionContinuable {

    final ShareSongCallback shareCallback;

    LoginRetryCallback(ShareSongCallback callback) {
        shareCallback = callback;
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(66, (short) 1);
        if (patchRedirector != null) {
            patchRedirector.redirect((short) 1, this, callback);
        }
    }

    @Override
    public Disposable continueUserAction() {
        IPatchRedirector patchRedirector = PatchRedirectCenter.getRedirector(66, (short) 2);
        if (patchRedirector != null) {
            return (Disposable) patchRedirector.redirect((short) 2, this);
        }
        shareCallback.activity.playSongsByIds(shareCallback.songs, shareCallback.albums);
        return null;
    }
}
