/*
 * Callback for reset and for item selection, change and removal by position, plus per-position
 * enabled state.
 */
package com.tencent.wecarflow.newui.widget;

public interface ExtendedPageListener {
    void onReset();

    void onItemSelected(int position);

    void onItemChanged(int position);

    void onItemRemoved(int position);

    void onItemStateChanged(int position, boolean enable);
}
