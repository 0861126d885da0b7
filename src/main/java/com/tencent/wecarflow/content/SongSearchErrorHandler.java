package com.tencent.wecarflow.content;

import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.functions.Consumer;

/**
 * Error consumer for the song-name search started by SongSearchHandler. It logs the throwable's
 * message only, so the user is not told and nothing is retried.
 */
class SongSearchErrorHandler implements Consumer<Throwable> {
            final SongSearchHandler handler;

            SongSearchErrorHandler(SongSearchHandler handler) {
                this.handler = handler;
            }

            @Override
            public void accept(Throwable throwable) throws Exception {
                // A null message shows up as the text "null" in the log.
                LogUtils.info("ContentManager",
                        "clickSearchSongByNameItem onError " + throwable.getMessage());
            }
        }
