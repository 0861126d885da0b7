package com.tencent.wecarflow.content;

import io.reactivex.disposables.Disposable;

import com.tencent.wecarflow.utils.UserActionContinuable;

/**
 * The retry step for SongSearchLoginTask: once login is handled, it calls
 * clickSearchSongByNameItem with the index, song name, playAfterLogin, sourceType and songId held
 * by the task's SongSearchHandler.
 */
class SongSearchLoginCallback implements UserActionContinuable {
        final SongSearchLoginTask task;

        SongSearchLoginCallback(SongSearchLoginTask task) {
            this.task = task;
        }

        @Override
        public Disposable continueUserAction() {
            task.handler.contentManager
                    .clickSearchSongByNameItem(task.handler.index,
                            task.handler.songName,
                            task.handler.playAfterLogin,
                            task.handler.sourceType, task.handler.songId);
            // Returns null, so there is no Disposable for the caller to keep or dispose of.
            return null;
        }
    }
