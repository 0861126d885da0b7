package com.tencent.wecarflow.content;

import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.b0.g;

/**
 * Only logs search failures; no retry or user message.
 */
class SongSearchErrorHandler implements g<Throwable> {
            final SongSearchHandler handler;

            SongSearchErrorHandler(SongSearchHandler handler) {
                this.handler = handler;
            }

            @Override
            public void accept(Throwable throwable) throws Exception {
                LogUtils.c("ContentManager",
                        "clickSearchSongByNameItem onError " + throwable.getMessage());
            }
        }
