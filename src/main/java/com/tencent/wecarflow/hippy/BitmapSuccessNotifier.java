/*
 * Passes a decoded bitmap's HippyDrawable to the request's callback, on the main thread where
 * BitmapDecodeTask posts it.
 */
package com.tencent.wecarflow.hippy;

class BitmapSuccessNotifier implements Runnable {
    final BitmapDecodeTask task;

    BitmapSuccessNotifier(BitmapDecodeTask task_) {
        task = task_;
    }

    @Override
    public void run() {
        task.target.callback.onRequestSuccess(task.hippyDrawable);
    }
}
