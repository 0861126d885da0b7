/*
 * Image view for Hippy that shows one of two frame animations as its background, chosen by
 * setType. The animation runs only while the view is attached to a window. Touch events go to
 * normal view handling and also, when one is set, to Hippy's gesture dispatcher.
 */
package com.tencent.wecarflow.hippy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.MotionEvent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.wecarflow.AnimationUtils2;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

@Keep
public class FrameAnimView extends AppCompatImageView implements HippyViewBase {

    private static final String TAG = "FrameAnimView";
    private static final String TYPE_PLAY = "playing";
    private static final String TYPE_LOADING = "loading";
    /**
     * Only setType changes this.
     */
    private String mType = TYPE_PLAY;
    private NativeGestureDispatcher mGestureDispatcher;

    public FrameAnimView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.debug(TAG, "onAttachedToWindow");
        // "playing" goes through AnimationUtils2, while "loading" casts the background and starts
        // it. The cast needs the background set by setType to be an AnimationDrawable.
        if (mType.equals(TYPE_PLAY)) {
            AnimationUtils2.setAnimationPlaying(getBackground(), true);
        } else if (mType.equals(TYPE_LOADING)) {
            AnimationDrawable anim = (AnimationDrawable) getBackground();
            anim.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.debug(TAG, "onDetachedFromWindow");
        // Mirrors onAttachedToWindow so the animation stops when the view leaves the window.
        if (mType.equals(TYPE_PLAY)) {
            AnimationUtils2.setAnimationPlaying(getBackground(), false);
        } else if (mType.equals(TYPE_LOADING)) {
            AnimationDrawable anim = (AnimationDrawable) getBackground();
            anim.stop();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = super.onTouchEvent(event);
        if(mGestureDispatcher != null) {
            // The dispatcher is called even when super already handled the event, and the event
            // counts as handled if either one handled it.
            isHandled |= mGestureDispatcher.handleTouchEvent(event);
        }
        return isHandled;
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher nativeGestureDispatcher) {
        mGestureDispatcher = nativeGestureDispatcher;
    }

    /**
     * Null or empty input is ignored, and so is any other string such as "paused", which keeps
     * both the type and the background. The new background is not started here: it starts in
     * onAttachedToWindow.
     */
    public void setType(String type) {
        LogUtils.debug(TAG, "setType:" + type);
        if (TextUtils.isEmpty(type))
            return;
        if (type.equals(TYPE_PLAY)) {
            mType = TYPE_PLAY;
            setBackgroundResource(R.drawable.playing_tiny);
        } else if (type.equals(TYPE_LOADING)) {
            mType = TYPE_LOADING;
            setBackgroundResource(R.drawable.loading_progress);
        }
    }
}
