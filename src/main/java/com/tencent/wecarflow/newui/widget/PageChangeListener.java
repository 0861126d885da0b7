/*
 * Callback for reset and for item selection, change and removal by position.
 */
package com.tencent.wecarflow.newui.widget;

public interface PageChangeListener {
    void onReset();

    void onItemSelected(int position);

    void onItemChanged(int position);

    void onItemRemoved(int position);
}
