/*
 * Draws a pill-shaped on/off switch directly on the canvas. progress, from 0 to 1, places the
 * round thumb along the track, and the checked flag picks the enable or disable colors. A tap, or
 * a drag toward the other state, calls toggle, which flips checked, runs a 200 ms slide and color
 * animation and reports the new state to the listener; setChecked changes state silently without
 * animation. While the slide animator runs, touches are consumed and state changes are ignored;
 * afterwards refreshState resyncs the drawing from checked.
 */
package com.tencent.wecarflow.newui.settings;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import app.resources.SkinResources;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.ui.R;

public class SettingSwitch extends View implements
        ValueAnimator.AnimatorUpdateListener,
        ValueAnimator.AnimatorListener, View.OnClickListener {
    /**
     * Drawing size in pixels, set from scaled fixed values in initView; drawing uses these values,
     * not the measured view bounds.
     */
    private float width;
    private boolean checked = false;

    private int thumbColor;
    private int trackColor;

    private int thumbEnableColor;
    private int thumbDisableColor;
    private int trackEnableColor;
    private int trackDisableColor;

    private int thumbMargin;
    /**
     * Thumb position: 0 at the left end (unchecked) and 1 at the right end (checked);
     * slideAnimator moves it between the two.
     */
    private float progress;
    private float height;
    private Paint trackPaint;
    private Paint thumbPaint;

    /**
     * Replaced by a new animator on each animated change; isRunning on it gates touches and state
     * changes.
     */
    private ValueAnimator slideAnimator;

    /**
     * Marks that a move already toggled during this gesture, so the up event does not toggle
     * again.
     */
    private boolean dragged = false;
    private int downX;
    /**
     * Horizontal distance from the down point, reset on each down.
     */
    private int deltaX;

    private OnCheckedChangeListener checkListener;


    public SettingSwitch(Context context) {
        this(context, null);
    }

    public SettingSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        thumbEnableColor = SkinResources.getColor(R.color.flow_setting_switch_thumb_enable_color);
        thumbDisableColor = SkinResources.getColor(R.color.flow_setting_switch_thumb_disenable_color);
        trackEnableColor = SkinResources.getColor(R.color.flow_setting_switch_track_enable_color);
        trackDisableColor = SkinResources.getColor(R.color.flow_setting_switch_track_disenable_color);
        updateColors();
        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setDither(true);
        trackPaint.setColor(trackColor);

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setDither(true);
        thumbPaint.setColor(thumbColor);

        width = FlowUIUtils.scalePx(108);
        height = FlowUIUtils.scalePx(60);
        thumbMargin = FlowUIUtils.scalePx(6);

        // This first animator is never started; it only makes isRunning calls valid before the
        // first animated change.
        slideAnimator = ValueAnimator.ofFloat(0, 1);
        slideAnimator.setDuration(200);

        setOnClickListener(this);
    }

    /**
     * Snaps progress and colors to the end values of the current state; running animations then
     * overwrite them frame by frame.
     */
    private void updateColors() {
        if (checked) {
            progress = 1;
            trackColor = trackEnableColor;
            thumbColor = thumbEnableColor;
        } else {
            progress = 0;
            trackColor = trackDisableColor;
            thumbColor = thumbDisableColor;
        }
    }

    @Override
    public void onAnimationEnd(@NonNull Animator animation) {
        // Detaches from the finished animator; the next animated change creates a new one and
        // attaches again.
        removeAnimatorListeners();
    }

    @Override
    public void onAnimationStart(@NonNull Animator animation) {
    }

    @Override
    public void onAnimationCancel(@NonNull Animator animation) {
        removeAnimatorListeners();
    }

    @Override
    public void onAnimationRepeat(@NonNull Animator animation) {
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClickedBefore(v);
        checkListener.onCheckedChanged(getChecked());
        EventCollector.getInstance().onViewClicked(v);

    }

    public interface OnCheckedChangeListener {
        /**
         * Called with the checked state of the switch.
         *
         * @param isChecked The current checked state of the switch.
         */
        void onCheckedChanged(boolean isChecked);
    }

    /**
     * draw switch
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawThumb(canvas);
    }

    private void drawThumb(Canvas canvas) {
        Path path = new Path();
        // With unscaled sizes 108 x 60 and margin 6: radius 24 and centre x = progress * 48 + 30.
        // That gives 30 when off and 78 when on, leaving the 6 px margin at either end.
        float tbRadius = height / 2 - thumbMargin;
        float tbCx = progress * (width - tbRadius - tbRadius - thumbMargin * 2) +
                tbRadius + thumbMargin;
        path.addCircle(tbCx, height / 2, tbRadius, Path.Direction.CW);
        path.close();
        thumbPaint.setColor(thumbColor);
        canvas.drawPath(path, thumbPaint);
    }

    private void drawTrack(Canvas canvas) {
        Path path = new Path();
        // Adds the left half-circle in the square from 0 to height, then the right half-circle in
        // the square ending at width; closing the path joins them with straight top and bottom
        // edges.
        RectF rectF = new RectF(0, 0, height, height);
        path.arcTo(rectF, 90, 180);
        rectF.left = width - height;
        rectF.right = width;
        path.arcTo(rectF, 270, 180);
        path.close();

        trackPaint.setColor(trackColor);
        canvas.drawPath(path, trackPaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both early returns still consume the event, so a switch with no listener, or one
        // mid-animation, ignores touches.
        if (slideAnimator.isRunning()) {
            return true;
        }
        if (checkListener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragged = false;
                downX = (int) event.getX();
                deltaX = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                //(ACTION_MOVE方向必须与当前的checked状态相反才可以出发滑动)
                deltaX = (int) (event.getX() - downX);
                // Only a drag toward the other state toggles. After the toggle, the same direction
                // no longer matches the new state, so one gesture toggles at most once.
                if ((checked && deltaX < 0) || (!checked && deltaX > 0)) {
                    dragged = true;
                    toggle();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    return true;
                }
                // A move of more than 10 px that did not toggle counts as a drag the wrong way,
                // not a tap.
                if (Math.abs(deltaX) > 10) {  // 改变 checked 状态  需要判断 内部 button 滑动量
                    return true;
                }
                if (slideAnimator.isRunning()) {
                    return true;
                }
                toggle();
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    private boolean getChecked() {
        return checked;
    }

    /**
     * Makes an animated change, then calls the listener; onTouchEvent has already checked that
     * checkListener is non-null.
     */
    private void toggle() {
        setCheckedInternal(!checked, true);
        checkListener.onCheckedChanged(getChecked());
    }

    /**
     * Silent change with no animation and no listener call; ignored while the slide animation runs
     * or when the value is unchanged.
     */
    public void setChecked(Boolean checked) {
        setCheckedInternal(checked, false);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        checkListener = listener;
    }

    private void removeAnimatorListeners() {
        slideAnimator.removeUpdateListener(this);
        slideAnimator.removeListener(this);
    }

    private void setCheckedInternal(Boolean checked, Boolean animate) {
        if (slideAnimator.isRunning()) {
            return;
        }
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        updateChecked(animate);
    }

    /**
     * update switch track, thumb and colors. animate whether the change
     * is animated
     */
    public void updateChecked(Boolean animate) {
        updateColors();
        invalidate();
        if (animate) {
            startProgressAnimation();
        }
    }

    /**
     * Each color animates from the previous state's color to the new one over the same 200 ms as
     * the slide. These animators only update fields; the redraws come from the slide animator's
     * updates.
     */
    private void startColorAnimation() {
        //圆点颜色
        ValueAnimator thumbAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                checked ? thumbDisableColor : thumbEnableColor,
                checked ? thumbEnableColor : thumbDisableColor);
        thumbAnimator.setDuration(200);
        thumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbColor = (int) animation.getAnimatedValue();
            }
        });
        thumbAnimator.start();

        //边框颜色
        ValueAnimator trackAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                checked ? trackDisableColor : trackEnableColor,
                checked ? trackEnableColor : trackDisableColor);
        trackAnimator.setDuration(200);
        trackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                trackColor = (int) animation.getAnimatedValue();
            }
        });
        trackAnimator.start();
    }

    private void startProgressAnimation() {
        if (checked) {
            slideAnimator = ValueAnimator.ofFloat(0, 1);
        } else {
            slideAnimator = ValueAnimator.ofFloat(1, 0);
        }
        slideAnimator.setDuration(200);
        slideAnimator.addUpdateListener(this);
        slideAnimator.addListener(this);
        slideAnimator.start();
        startColorAnimation();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Runs from 0 to 1 when checking and from 1 to 0 when unchecking.
        progress = (float) animation.getAnimatedValue();
        invalidate();
    }

    /**
     * Resyncs progress and colors from checked without animating, for example after the color
     * setters. Skipped during the slide so the thumb does not snap mid-animation.
     */
    public void refreshState() {
        if (slideAnimator.isRunning()) {// 动画正在进行 不刷新
            return;
        }
        updateChecked(false);
    }


    /**
     * These color setters only store the value; it appears after the next updateColors, through a
     * state change or refreshState.
     */
    public void setmThumbDisableColor(int mThumbDisableColor) {
        if (this.thumbDisableColor != mThumbDisableColor) {
            this.thumbDisableColor = mThumbDisableColor;
        }
    }

    public void setmThumbEnableColor(int mThumbEnableColor) {
        if (this.thumbEnableColor != mThumbEnableColor) {
            this.thumbEnableColor = mThumbEnableColor;
        }
    }

    public void setmTrackDisableColor(int mTrackDisableColor) {
        if (this.trackDisableColor != mTrackDisableColor) {
            this.trackDisableColor = mTrackDisableColor;
        }

    }

    public void setmTrackEnableColor(int mTrackEnableColor) {
        if (this.trackEnableColor != mTrackEnableColor) {
            this.trackEnableColor = mTrackEnableColor;
        }
    }
}
