package com.tencent.wecarflow.content;

import io.reactivex.disposables.Disposable;

import com.tencent.wecarflow.utils.UserActionContinuable;

/**
 * After a forced login, reruns clickSearchSongByNameItem with the five values held by the
 * SongSearchHandler, so the song search starts again from the top, including the bind-status
 * check.
 */
class SongSearchContinueCallback implements UserActionContinuable {
        final SongSearchHandler handler;

        SongSearchContinueCallback(SongSearchHandler handler) {
            this.handler = handler;
        }

        @Override
        public Disposable continueUserAction() {
            handler.contentManager
                    .clickSearchSongByNameItem(handler.index, handler.songName,
                            handler.playAfterLogin,
                            handler.sourceType, handler.songId);
            // Returns null, so the caller gets no Disposable to cancel the restarted action.
            return null;
        }
    }
