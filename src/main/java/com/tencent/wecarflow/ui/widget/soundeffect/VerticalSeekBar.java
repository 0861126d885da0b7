/*
 * SeekBar that can stand upright. When vertical is set, it swaps width and height for measuring
 * and sizing, rotates the canvas so the bar fills from the bottom, and maps touch Y to progress
 * with the top at max. Each tap or drag sets progress directly, and lifting the finger notifies an
 * optional listener. vertical defaults to true only when attributes are supplied; the one-argument
 * constructor leaves it false.
 */
package com.tencent.wecarflow.ui.widget.soundeffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.tencent.wecarflow.ui.R;

public class VerticalSeekBar extends AppCompatSeekBar {

    private boolean vertical;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {

        if (attrs == null) {
            return;
        }

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VerticalSeekBar);
        vertical = ta.getBoolean(R.styleable.VerticalSeekBar_isVertical, true);

        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (vertical) {
            canvas.save();
            canvas.rotate(-90);
            // In rotated coordinates, shifting by minus the height maps bar position 0 to the
            // bottom edge of the view and position height to the top.
            canvas.translate(-getHeight(), 0);

            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (vertical) {
            // Measuring with swapped specs lets the parent's height limit the bar's length; the
            // result is then swapped back to the upright size.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (vertical) {
            // The superclass gets the swapped size, so the track and thumb are laid out along the
            // rotated length.
            super.onSizeChanged(h, w, oldh, oldw);
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public void setCustomPercent(int progress) {
        setProgress(progress);
        // Calling the size callback again with the current size makes the superclass re-place the
        // thumb for the new progress.
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!isEnabled()) {
            // A disabled bar returns false, leaving the touch to the parent.
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE: {
                int progress = 0;

                if (vertical) {
                    if (getHeight() != 0) {
                        // With max 100, height 400 and touch Y 100, progress is 100 - 25 = 75. A
                        // touch outside the bounds is clamped by setProgress.
                        progress = getMax() - (int) (getMax() * event.getY() / getHeight());
                    }
                } else {
                    if (getWidth() != 0) {
                        progress = (int) (getMax() * event.getX() / getWidth());
                    }
                }

                setProgress(progress);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            }
        }
        // The listener runs after the final progress is set, and only on ACTION_UP.
        if (event.getAction() == MotionEvent.ACTION_UP && touchListener != null) {
            touchListener.onTouchUp();
        }

        // Every event on an enabled bar is consumed, so the base SeekBar touch handling never
        // runs.
        return true;
    }

    private OnTouchBarListener touchListener;

    public void setOnTouchBarListener(OnTouchBarListener l) {
        touchListener = l;
    }

    public interface OnTouchBarListener {
        void onTouchUp();
    }

}
