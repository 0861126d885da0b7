/*
 * Passes a GIF's first-frame HippyDrawable to the request's callback, on the main thread where
 * GifDecodeTask posts it.
 */
package com.tencent.wecarflow.hippy;

class GifSuccessNotifier implements Runnable {
    final GifDecodeTask task;

    GifSuccessNotifier(GifDecodeTask task_) {
        task = task_;
    }

    @Override
    public void run() {
        task.target.callback.onRequestSuccess(task.hippyDrawable);
    }
}
