/*
 * Callback with a single no-argument notice that some work has finished.
 */
package com.tencent.wecarflow.newui.widget;

public interface CompletionListener {
    void onComplete();
}
