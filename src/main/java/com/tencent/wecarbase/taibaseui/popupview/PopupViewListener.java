/*
 * Listener interface for popup views; CommonUiManager hands an implementation of it to
 * PopupViewManager.showPopupWindow.
 */
package com.tencent.wecarbase.taibaseui.popupview;

/**
 * Events of a popup view: its buttons (by touch or by voice), its dismissal and its window.
 */
public interface PopupViewListener {
    void onPositiveSelection(boolean isTouch);

    void onNegativeSelection(boolean isTouch);

    void onPopupViewDismiss();

    void onAttachedToWindow();

    void onDetachedFromWindow();
}
