/*
 * Shows a close button whose ring background drains from full to empty over a set time and then
 * calls a CloseListener. startCountdown cancels any running countdown, builds a new animator over
 * the ring's progress through progressProperty, and starts it. The end callback fires onClose. The
 * cancel callback zeroes the ring and drops the listener, so a cancelled countdown never reports a
 * close.
 */
package com.tencent.wecarbase.taibaseui.notification;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.tencent.wecarbase.utils.ResourceUtils;

/**
 * 带倒计时进度环的关闭按钮
 */
public class DelayCloseView extends ImageView {

    /**
     * 倒计时进度环背景
     */
    private ProgressRingDrawable ringDrawable;

    /**
     * Countdown length in milliseconds; it stays 15000 until startCountdown overwrites it.
     */
    private int durationMs = 15000;

    private CloseListener closeListener;

    /**
     * Bridges ObjectAnimator to the ring drawable's getProgress and setProgress.
     */
    private Property<ProgressRingDrawable, Float> progressProperty =
            new Property(Float.class, "progress") {
                @Override
                public Object get(Object object) {
                    return getProgressValue((ProgressRingDrawable) object);
                }

                @Override
                public void set(Object object, Object value) {
                    setProgressValue((ProgressRingDrawable) object, (Float) value);
                }

                public Float getProgressValue(ProgressRingDrawable ringDrawable) {
                    return ringDrawable.getProgress();
                }

                public void setProgressValue(ProgressRingDrawable ringDrawable, Float object) {
                    ringDrawable.setProgress(object.floatValue());
                }
            };

    private Animator closeAnimator;

    public DelayCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // In edit mode initRing is skipped, so ringDrawable stays null there.
        if (isInEditMode()) {
            return;
        }
        setWillNotDraw(false);

        initRing();
    }



    public DelayCloseView(Context context) {
        this(context, null);
    }

    public interface CloseListener {
        void onClose();
    }

    public void initRing() {
        ringDrawable = new ProgressRingDrawable(
                ResourceUtils.getDimension(ResourceUtils.getIdentifier("tai_delay_close_bg_ring_width", "dimen")),
                ResourceUtils.getColor(ResourceUtils.getIdentifier("tai_push_delay_close_bg_ring_color", "color")),
                ResourceUtils.getColor(ResourceUtils.getIdentifier("tai_push_delay_close_progress_ring_color", "color"))
        );
        setBackground(ringDrawable);
    }
    /**
     * Needs the ring created by initRing.
     */
    public void setRingColors(int bgRingColor, int progressRingColor) {
        ringDrawable.setColors(bgRingColor, progressRingColor);
    }

    public void cancelCountdown() {
        if (closeAnimator != null) {
            closeAnimator.cancel();
        }
    }

    public void startCountdown(CloseListener closeListener, int durationMs) {
        this.durationMs = durationMs;
        // The old animator is cancelled before the listener is replaced, because its cancel
        // callback sets closeListener to null and would otherwise wipe the new one.
        if (closeAnimator != null) {
            closeAnimator.cancel();
        }
        closeAnimator = createCloseAnimator();
        this.closeListener = closeListener;
        closeAnimator.start();
    }
    //AnimatorSet关闭动画
    private Animator createCloseAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator progressAnimator = ObjectAnimator.ofFloat(
                ringDrawable,
                progressProperty,
                1f,
                0f
        );
        // Progress falls linearly from 1 to 0: with 15000 ms, the ring shows about 0.67 after 5000
        // ms.
        progressAnimator.setDuration(durationMs);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            // Android also calls onAnimationEnd after a cancel; onAnimationCancel has already
            // nulled closeListener by then, so only a countdown that runs to completion reaches
            // onClose.
            @Override
            public void onAnimationEnd(Animator animator) {
                //倒计时结束，通知关闭
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                //外环进度归零
                ringDrawable.setProgress(0);
                closeListener = null;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.playTogether(progressAnimator);
        return animatorSet;
    }
}
