/*
 * Shows a horizontal progress bar that fills from 0 up to the countdown duration while a
 * CountDownTimer runs, then notifies a listener. startCountdown builds a fresh timer whose ticks
 * set progress to the elapsed milliseconds, and cancelCountdown stops it and empties the bar. The
 * duration is a static field, so calling setShortDuration or setLongDuration on one bar changes
 * the length of the next countdown on every bar.
 */
package com.tencent.wecarbase.taifeedback.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.tencent.wecarbase.taifeedback.skin.SkinResources;
import com.tencent.wecarbase.utils.ResourceUtils;

public class CountdownProgressBar extends ProgressBar {

    private CountDownTimer timer;
    private boolean running = false;
    /**
     * Shared by all instances and also used as the progress max, so progress values are elapsed
     * milliseconds.
     */
    private static int duration = 3000;

    public CountdownProgressBar(Context context) {
        this(context, null);
    }

    public CountdownProgressBar(Context context, AttributeSet attrs) {
        // Forces the horizontal style so progress is drawn as a filling bar rather than a spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);


        setup(context);
    }

    /**
     * The max comes from the static duration at construction time, so it is 5000 if another bar
     * already called setLongDuration.
     */
    private void setup(Context context) {
        // set progress bar max value
        setMax(duration);
        applyDefaultStyle();
    }

    public void applyDefaultStyle() {

        Drawable progressDrawable = SkinResources.getDrawable(getContext(),
                ResourceUtils.getIdentifier("feedback_countdown_progressbar", "drawable"));
        setProgressDrawable(progressDrawable);
    }

    public void applyGreenStyle() {
        Drawable progressDrawable = SkinResources.getDrawable(getContext(),
                ResourceUtils.getIdentifier("feedback_countdown_progressbar_green", "drawable"));
        setProgressDrawable(progressDrawable);
    }

    public void setShortDuration() {
        setMax(3000);
        this.duration = 3000;
    }

    public void setLongDuration() {
        setMax(5000);
        this.duration = 5000;
    }

    public void startCountdown(CountdownListener listener) {
        // Cancels any earlier timer first so two timers never write progress at the same time.
        if (timer != null) timer.cancel();
        timer = null;
        if(timer==null) {
            // The timer is built on each start, with the duration and listener current at that
            // moment. It ticks every 5 ms.
            timer = new CountDownTimer(duration, 5) {
                // Progress is elapsed time: with duration 3000 and 1200 ms left, progress becomes
                // 1800.
                @Override
                public void onTick(long millisecondsUntilEnd) {
                    // between 0~duration
                    setProgress((int) (duration - millisecondsUntilEnd));
                }

                @Override
                public void onFinish() {
                    // Sets the full value directly, since the last tick can arrive before elapsed
                    // time reaches the duration.
                    setProgress(duration);
                    if (listener != null) listener.onFinish2();
                    // Cleared after the listener runs, so isRunning still returns true inside
                    // onFinish2.
                    running = false;
                }
            };
        }

        timer.start();
        running = true;

    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Does nothing if no countdown was ever started.
     */
    public void cancelCountdown() {
        if (timer != null) {
            timer.cancel();
            running = false;
            setProgress(0);
        }
    }

    public interface CountdownListener {
        void onFinish2();
    }
}
