package com.tencent.wecarflow.content;

import com.tencent.wecarflow.utils.LogUtils;

import io.reactivex.functions.Consumer;

/**
 * Error consumer for the singer-song search started by BindResponseHandler. It only logs the
 * throwable's message, so a failed search ends here and is not retried.
 */
class SearchErrorHandler implements Consumer<Throwable> {
            final BindResponseHandler handler;

            SearchErrorHandler(BindResponseHandler handler) {
                this.handler = handler;
            }

            @Override
            public void accept(Throwable throwable) throws Exception {
                // The log text names clickSearchSongByNameItem even though this handler serves the
                // singer search, so the two searches log the same message.
                LogUtils.info("ContentManager",
                        "clickSearchSongByNameItem onError " + throwable.getMessage());
            }
        }
