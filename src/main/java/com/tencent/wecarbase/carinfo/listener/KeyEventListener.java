/*
 * Single callback for car key presses.
 */
package com.tencent.wecarbase.carinfo.listener;

/**
 * A car key (steering wheel, panel) was pressed: its code, and 1 for a long press.
 */
public interface KeyEventListener {
    void onKeyEvent(int keyCode, int isLongPress);
}
