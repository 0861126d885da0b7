// Stand-in for the Hippy engine's touch dispatcher to JS: with no JS running, no touch is
// consumed.
package com.tencent.mtt.hippy.uimanager;

import android.view.MotionEvent;

public class NativeGestureDispatcher {
    public boolean handleTouchEvent(MotionEvent event) {
        return false;
    }
}
