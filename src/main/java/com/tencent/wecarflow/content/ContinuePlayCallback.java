package com.tencent.wecarflow.content;

import io.reactivex.disposables.Disposable;

import com.tencent.wecarflow.utils.UserActionContinuable;

/**
 * After a forced login, reruns playSearchSongByIndex with the BindResponseHandler's index,
 * singerJson and playAfterLogin, so the singer playback starts again from the beginning.
 */
class ContinuePlayCallback implements UserActionContinuable {
        final BindResponseHandler handler;

        ContinuePlayCallback(BindResponseHandler handler) {
            this.handler = handler;
        }

        @Override
        public Disposable continueUserAction() {
            handler.contentManager.playSearchSongByIndex(handler.index, handler.singerJson,
                    handler.playAfterLogin);
            // Returns null, so the caller gets no Disposable to cancel the restarted work.
            return null;
        }
    }
