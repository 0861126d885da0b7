/*
 * Every event defaults to doing nothing, so an anonymous subclass handed to
 * CommonUiManager.showPopup can leave out, for example, the window attach and detach events.
 */
package com.tencent.wecarbase.taibaseui.commonui;

import com.tencent.wecarbase.taibaseui.popupview.PopupViewListener;

/**
 * A popup listener whose caller overrides only the events it cares about.
 */
public abstract class PopupCallback implements PopupViewListener {
    @Override
    public void onPositiveSelection(boolean isTouch) {
    }

    @Override
    public void onNegativeSelection(boolean isTouch) {
    }

    @Override
    public void onPopupViewDismiss() {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onDetachedFromWindow() {
    }
}
