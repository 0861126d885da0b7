/*
 * A touch-driven seek bar built on PlayerProgressView. It draws the filled progress and positions
 * a thumbnail dot through ConstraintLayout parameters. A touch goes through down, move and up
 * handlers: down starts tracking and notifies the listener, move updates progress only when the
 * press began on the thumbnail, and up ends tracking. Every progress change passes through
 * setProgressInternal, which clamps the value, redraws the bar and reports to the SeekBarListener.
 * While tracking is true, external setProgress calls are ignored so playback updates do not fight
 * the user's drag. A trial range (tasteStartProgress to tasteEndProgress) shifts and trims the
 * filled bar.
 */
package com.tencent.wecarflow.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

public class PlayerSeekBarView extends PlayerProgressView {
    private static final String TAG = "PlayerSeekBarView";

    private SeekBarListener seekBarListener;
    protected View thumbnail;
    /**
     * When false, touches are consumed without effect and the thumbnail is hidden.
     */
    private boolean userSeekable = true;
    /**
     * True from ACTION_DOWN until up, cancel or outside; it gates external setProgress calls and
     * the onStopTracking notification.
     */
    protected boolean tracking;

    private boolean downOnBar;
    private boolean downOnThumbnail;

    public PlayerSeekBarView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerSeekBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayerSeekBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbnail = findViewById(R.id.player_progress_bar_thumbnail);
        tasteStartView = findViewById(R.id.player_progress_bar_real_start);
        tasteEndView = findViewById(R.id.player_progress_bar_real_end);
    }

    /**
     * Overridable hook, true here, that decides whether a press counts as landing on the bar.
     */
    protected boolean isDraggable(MotionEvent event) {
        return true;
    }

    protected boolean isOnThumbnail(MotionEvent event) {
        return true;
    }


    /**
     * Tracking begins before the first progress update, so the listener already knows a drag is
     * under way when onProgressChanged arrives with fromUser true. The return value tells the view
     * system whether to keep sending this gesture's events.
     */
    private boolean handleActionDown(MotionEvent event) {
        beginTracking();
        if (isOnThumbnail(event)) {
            resizeThumbnailLarge();
        }
        int progress = getProgressFromWidth(event.getX(), event.getY());
        LogUtils.info(TAG, "Down calculateProgressByLocation progress: " + progress + ", x: " + event.getX() + ", y: " + event.getY());
        setProgressInternal(progress, true);
        downOnBar = isDraggable(event);
        downOnThumbnail = isOnThumbnail(event);
        return downOnBar || downOnThumbnail;
    }

    private boolean handleActionMove(MotionEvent event) {
        // Moves are ignored unless the press started on the thumbnail.
        if (downOnThumbnail) {
            setProgressInternal(getProgressFromWidth(event.getX(), event.getY()), true);
        }
        return true;
    }

    /**
     * The final touch position becomes the committed progress, then the press flags are cleared
     * for the next gesture.
     */
    private boolean handleActionUp(MotionEvent event) {
        LogUtils.info(TAG, "actionUp mDownOnThumbnail: " + downOnThumbnail);
        endTracking();
        resizeThumbnailSmall();
        int progress = getProgressFromWidth(event.getX(), event.getY());
        LogUtils.info(TAG, "calculateProgressByLocation progress: " + progress + ", x: " + event.getX() + ", y: " + event.getY());
        setProgressInternal(progress, true);
        resetDownState();
        return true;
    }

    private void resetDownState() {
        downOnThumbnail = false;
        downOnBar = false;
    }

    private void beginTracking() {
        tracking = true;
        if (seekBarListener != null) {
            seekBarListener.onStartTracking(this);
        }
    }

    /**
     * The tracking check makes onStopTracking fire at most once per gesture.
     */
    private void endTracking() {
        if (downOnThumbnail) {
            resizeThumbnailSmall();
        }
        if (tracking) {
            tracking = false;
            if (seekBarListener != null) {
                seekBarListener.onStopTracking(this);
            }
        }
    }

    /**
     * Shrinks the thumbnail back to 40% of this layout's height; resizeThumbnailLarge grows it to
     * 70% on press.
     */
    private void resizeThumbnailSmall() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.constrainPercentHeight(R.id.player_progress_bar_thumbnail, 0.4f);
        constraintSet.applyTo(this);
    }

    @Override
    protected void updateProgressBar(int progress, boolean log) {
        // progressWidth is the unclamped fraction used for the thumbnail; normalWidth is the
        // clamped fraction used for the filled bar.
        float progressWidth = toPercent(progress);
        //正常进度条长度
        float normalWidth = clampPercent(progressWidth);
        //真实的进度条长度
        float realWidth = normalWidth;
        if (log) {
            // With a trial range, the filled length counts only progress inside that range. For
            // example, start 20, end 80 and progress 90 fill toPercent(60); progress 10 fills
            // nothing; progress 50 fills toPercent(30).
            if (tasteStartProgress > 0 || tasteEndProgress > 0) {
                //前方广告模式，进度条矫正为只显示影片正片部分
                if (progress >= tasteEndProgress) {
                    realWidth = toPercent(tasteEndProgress - tasteStartProgress);
                } else if (progress <= tasteStartProgress) {
                    realWidth = 0.0F;
                } else {
                    realWidth = toPercent(progress - tasteStartProgress);
                }
            }
        }
        LayoutParams pgParams = (LayoutParams) colorfulView.getLayoutParams();
        pgParams.matchConstraintPercentWidth = realWidth;

        //前方广告模式，起点在正片起点
        if (tasteStartProgress > 0) {
            pgParams.startToEnd = R.id.player_progress_bar_real_start;
            pgParams.startToStart = LayoutParams.UNSET;
        } else {
            pgParams.startToStart = LayoutParams.PARENT_ID;
            pgParams.startToEnd = LayoutParams.UNSET;
        }
        colorfulView.setLayoutParams(pgParams);

        //小白点位置
        LayoutParams layoutParams = (LayoutParams) thumbnail.getLayoutParams();
        // The thumbnail's width as a fraction of the bar width; it stays 0 before layout to avoid
        // dividing by zero.
        float thumbPer = 0;
        if (getWidth() != 0) {
            thumbPer = (float) thumbnail.getWidth() / getWidth();
        }
        float thumbPer2 = thumbPer / 2;
        // The bias centres the dot on the progress point. For example, progress 0.5 with a
        // thumbnail of 0.1 gives start 0.45 and end 0.5, so the bias is 0.45 / 0.95, about 0.47.
        float start = progressWidth - thumbPer2;
        if (start < 0) {
            start = 0;
        }

        if (!log) {//正片时，小白点的起点为广告部分长度
            float s1 = toPercent(tasteStartProgress);
            start = start + s1;
        }
        float end = 1 - start - thumbPer2;
        if (end < 0) {
            end = 0;
        }
        layoutParams.horizontalBias = start / (start + end);
        thumbnail.setLayoutParams(layoutParams);
        requestLayout();
    }

    /**
     * Clamps progress to the range 0 to maxProgress before drawing. fromUser is also passed as
     * updateProgressBar's log flag, so trial trimming applies only to user-driven changes.
     */
    public void setProgressInternal(int progress, boolean fromUser) {
        this.progress = progress;
        if (this.progress < 0) this.progress = 0;
        if (this.progress > maxProgress) this.progress = maxProgress;

        updateProgressBar(this.progress, fromUser);

        if (seekBarListener != null) {
            seekBarListener.onProgressChanged(this, this.progress, fromUser);
        }
    }

    public void resizeThumbnailLarge() {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);
        constraintSet.constrainPercentHeight(R.id.player_progress_bar_thumbnail, 0.7f);
        constraintSet.applyTo(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_player_seek_bar;
    }

    public SeekBarListener getSeekBarListener() {
        return seekBarListener;
    }

    public View getThumbnailView() {
        return thumbnail;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns true so the gesture is still consumed while seeking is disabled.
        if (!userSeekable) {
            LogUtils.info(TAG, "Cannot seek");
            return true;
        }
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return handleActionDown(event);

            case MotionEvent.ACTION_MOVE:
                return handleActionMove(event);

            // Cancel and outside only end tracking; they commit no new progress.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                endTracking();
                return true;
            case MotionEvent.ACTION_UP:
                return handleActionUp(event);
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setProgress(int progress) {
        // Programmatic updates are dropped during a drag; the user's value wins until the finger
        // lifts.
        if (tracking) {
            return;
        }
        setProgressInternal(progress, false);
    }

    public void setSeekBarListener(SeekBarListener seekBarListener) {
        this.seekBarListener = seekBarListener;
    }

    public void setUserSeekable(boolean userSeekable) {
        this.userSeekable = userSeekable;
        if (userSeekable) {
            thumbnail.setVisibility(VISIBLE);
        } else {
            thumbnail.setVisibility(GONE);
        }
    }

    /**
     * Callbacks in gesture order: onStartTracking on press, onProgressChanged on each change
     * (fromUser marks touch), onStopTracking once on release or cancel.
     */
    public interface SeekBarListener {
        void onStopTracking(PlayerSeekBarView seekBar);

        void onProgressChanged(PlayerSeekBarView seekBar, int progress, boolean fromUser);

        void onStartTracking(PlayerSeekBarView seekBar);
    }
}
