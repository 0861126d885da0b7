/*
 * Process-wide holder of at most one home bubble. getHomeBubble dismisses a showing predecessor
 * before building a new one, and each bubble clears this reference itself when its PopupWindow is
 * dismissed.
 */
package com.tencent.wecarflow.bubble;

import android.content.Context;

public class HomePopupWindowManager {

    private static final String TAG = "HomePopupWindowManager";

    private HomeBubblePopupWindow mHomeBubblePopupWindow;

    /**
     * The instance is created on first use, when the nested Holder class loads.
     */
    public static HomePopupWindowManager getInstance() {
        return Holder.sInstance;
    }

    public void clearHomeBubblePopupWindow() {
        mHomeBubblePopupWindow = null;
    }

    public void clearPushWindow() {
        // Also calls clear on the IqtMsgBox instance before dismissing the current bubble.
        IqtMsgBox.getInstance().clear();
        if (mHomeBubblePopupWindow != null && mHomeBubblePopupWindow.isShowing()) {
            mHomeBubblePopupWindow.dismiss();
        }
        mHomeBubblePopupWindow = null;
    }

    public HomeBubblePopupWindow getHomeBubble(Context context, IqtMessageLocation iqtMessageLocation) {
        // A previous bubble that is not showing is replaced without being dismissed.
        if (mHomeBubblePopupWindow != null && mHomeBubblePopupWindow.isShowing()) {
            mHomeBubblePopupWindow.dismiss();
            mHomeBubblePopupWindow = null;
        }
        mHomeBubblePopupWindow = new HomeBubblePopupWindow(
                context,iqtMessageLocation);
        return mHomeBubblePopupWindow;
    }

    private static final class Holder {

        private static final HomePopupWindowManager sInstance = new HomePopupWindowManager();
    }
}
