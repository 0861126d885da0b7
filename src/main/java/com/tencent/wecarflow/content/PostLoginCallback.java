package com.tencent.wecarflow.content;

import io.reactivex.disposables.Disposable;

import com.tencent.wecarflow.utils.UserActionContinuable;

/**
 * The retry step for PostLoginPlayTask: once login is handled, it calls playSearchSongByIndex
 * again with the index, singerJson and playAfterLogin held by the task's BindResponseHandler.
 */
class PostLoginCallback implements UserActionContinuable {
        final PostLoginPlayTask task;

        PostLoginCallback(PostLoginPlayTask task) {
            this.task = task;
        }

        @Override
        public Disposable continueUserAction() {
            task.handler.contentManager.playSearchSongByIndex(task.handler.index,
                    task.handler.singerJson, task.handler.playAfterLogin);
            // Returns null, so there is nothing the caller can dispose of.
            return null;
        }
    }
