/*
 * A container that takes vertical drags away from its children and turns them into swipe
 * callbacks. onInterceptTouchEvent compares each event with the previous one and claims the
 * gesture when movement is mostly vertical and more than 20 px. onTouchEvent then compares raw Y
 * between successive move events and fires onSwipeUp or onSwipeDown. atTop is set by the owner.
 * Outside landscape it blocks interception, and it is always required before onSwipeDown fires.
 */
package com.tencent.wecarflow.ui.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.wecarflow.utils.LogUtils;
import com.tencent.wecarflow.utils.DeviceUtils;

public class VideoContainerView extends ConstraintLayout {


    private SwipeListener callback;
    /**
     * Blocks interception when not in landscape, and gates onSwipeDown.
     */
    private boolean atTop;
    /**
     * Updated on every event seen by onInterceptTouchEvent, including ACTION_DOWN. This makes the
     * first move's delta count from the touch-down point.
     */
    private float lastX = 0;
    private float lastY = 0;
    /**
     * Float.MIN_VALUE marks that no move position has been recorded since the last ACTION_UP or
     * ACTION_CANCEL.
     */
    float lastRawY = Float.MIN_VALUE;
    /**
     * Written only by onTouchEvent. onInterceptTouchEvent uses its own local of the same name.
     */
    float deltaY = 0;

    public VideoContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean getAtTop() {
        return atTop;
    }

    public void setAtTop(boolean atTop) {
        LogUtils.info("VideoContainerView", "atTop:" + atTop);
        this.atTop = atTop;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        LogUtils.error("VideoContainerView", "dispatchTouchEvent");
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtils.error("VideoContainerView", "onInterceptTouchEvent");
        float x = ev.getX();
        float y = ev.getY();
        boolean intercepted = false;
        // ACTION_MASK strips the pointer index, so secondary-pointer actions reach the default
        // branch.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaX = x - lastX;
                float deltaY = y - lastY;
                // The move must be more vertical than horizontal and longer than 20 px. For
                // example, dx 5 and dy 25 intercepts, while dx 5 and dy 15 does not.
                if (Math.abs(deltaX) < Math.abs(deltaY) && Math.abs(deltaY) > 20) {
                    intercepted = true;
                }
            default:
                break;
        }
        lastX = x;
        lastY = y;
        LogUtils.info("VideoContainerView", "intercepted=" + intercepted + "--mHasRelevantViewAtTop=" + atTop);
        // When DeviceUtils.isLandscape() is true the atTop check is skipped and every vertical drag is
        // intercepted.
        if (DeviceUtils.isLandscape()) {
            return intercepted;
        }
        // When not in landscape and atTop is true, children keep every gesture, however vertical.
        if (atTop) {
            return false;
        }
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        LogUtils.error("VideoContainerView", "onTouchEvent");
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            LogUtils.info("VideoContainerView", "dist=" + deltaY);
            // Compares against the sentinel: the first move after an up or cancel only records its
            // position and fires nothing.
            if (Math.abs(lastRawY - Float.MIN_VALUE) < 0.0000001) {
                // no previous move position recorded yet
            } else {
                deltaY = ev.getRawY() - lastRawY;
                // The threshold applies to each pair of successive move events, not to the whole
                // drag. For example, raw Y going from 500 to 460 gives -40 and fires onSwipeUp. A
                // slow drag made of 10 px steps never fires.
                if (deltaY < -30) {
                    if (null != callback) {
                        callback.onSwipeUp();
                    }
                }
                if (deltaY > 30) {
                    // A downward swipe is reported only while atTop is true. An upward swipe needs
                    // no such condition.
                    if (null != callback && atTop) {
                        callback.onSwipeDown();
                    }
                }
            }
            lastRawY = ev.getRawY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            lastRawY = Float.MIN_VALUE;
        }
        // Returns true for every event, so once this view owns a gesture it receives the rest of
        // it.
        return true;
    }

    public void setCallback(SwipeListener callback) {
        this.callback = callback;
    }

    public interface SwipeListener {
        void onSwipeUp();

        void onSwipeDown();
    }
}
