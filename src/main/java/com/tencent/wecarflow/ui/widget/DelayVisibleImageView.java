/*
 * An ImageView that plays the loading_progress frame animation while visible. Becoming VISIBLE
 * sets that drawable and starts it at once, with no delay; any other visibility stops the current
 * animation before hiding.
 */
package com.tencent.wecarflow.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

public class DelayVisibleImageView extends AppCompatImageView {

    public DelayVisibleImageView(Context context) {
        super(context);
    }

    public DelayVisibleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayVisibleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void applyVisibility(int visibility) {
        LogUtils.info("DelayVisibleImageView", "timeToChangeVisibility: " + visibility);

        setImageResource(R.drawable.loading_progress);
        // The drawable was set on the line above, so this cast relies on loading_progress being an
        // animation-list resource.
        AnimationDrawable animation = (AnimationDrawable) getDrawable();
        animation.start();

        super.setVisibility(visibility);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            applyVisibility(visibility);
        } else {
            // Stops whatever drawable is current; a VISIBLE call always installs loading_progress
            // first.
            AnimationDrawable animation = (AnimationDrawable) getDrawable();
            if (animation != null) {
                animation.stop();
            }
            super.setVisibility(visibility);
        }
    }

    public void setVisibilityNow(int visibility) {
        // Always reloads and starts the animation, even for a hidden value, then sets the
        // visibility again.
        applyVisibility(visibility);
        super.setVisibility(visibility);
    }
}
