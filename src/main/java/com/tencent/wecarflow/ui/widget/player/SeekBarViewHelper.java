/*
 * Connects a PlayerSeekBarView to its time labels and to a floating preview label that follows the
 * thumb during a drag. Playback code calls updateProgress to move the bar and refresh the position
 * and duration texts. The inner TrackingListener, obtained through getSeekListener and attached to
 * the seek bar, shows the preview while the user drags. On release it seeks the PlayerPresenter to
 * the last progress seen. The listener and helper share the tracking flag, and the preview only
 * moves if setLayout was called first.
 */
package com.tencent.wecarflow.ui.widget.player;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.tencent.wecarflow.ui.player.PlayerPresenter;
import com.tencent.wecarflow.ui.videoplay.VideoPlayFragment;
import com.tencent.wecarflow.utils.CommonUtils2;
import com.tencent.wecarflow.utils.LogUtils;

public class SeekBarViewHelper extends SeekBarHelperBase {
    private static final String TAG = "SeekBarViewHelper";

    private PlayerSeekBarView seekBar;
    private TextView progressTimeText;
    private TextView durationText;
    private TextView seekProgressText;
    private boolean tracking;
    /**
     * When positive, replaces the supplied total in the preview text.
     */
    private long overrideDuration;
    private TrackingListener listener;

    public SeekBarViewHelper(PlayerSeekBarView sb, TextView ptt, TextView dt, TextView spt) {
        seekBar = sb;
        progressTimeText = ptt;
        durationText = dt;
        seekProgressText = spt;
    }


    private String formatProgressText(int progress, int seek, long total) {
        // Converts bar progress to a time. For example, total 120000 ms, progress 30 and seek 100
        // give 36000 ms. seek is the divisor, so it must be nonzero.
        long duration = total * progress / seek;
        String[] formatString = formatTimePair(duration, total);
        if (overrideDuration > 0) {
            duration = progress * overrideDuration / seek;
            formatString = formatTimePair(duration, overrideDuration);
        }
        return formatString[0] + "/" + formatString[1];
    }

    private String[] formatTimes(long position, long total) {
        return formatTimePair(position, total);
    }

    /**
     * Position and duration are milliseconds divided by 1000 before formatting. A non-positive
     * duration shows zero for both fields, whatever the position.
     */
    public String[] formatTimePair(long position, long duration) {
        String[] result = new String[2];
        // -9223372036854775807L marks an unset duration
        if (duration == -9223372036854775807L || duration <= 0) {
            result[0] = CommonUtils2.formatDurationHms(0L);
            result[1] = CommonUtils2.formatDurationHms(0L);
        } else {
            String hm = CommonUtils2.formatDurationHms((int) (position / 1000));
            String t = CommonUtils2.formatDurationHms((int) (duration / 1000));
            result[0] = hm;
            result[1] = t;
        }
        return result;
    }

    public class TrackingListener implements PlayerSeekBarView.SeekBarListener {
        private boolean mTracking;
        private VideoPlayFragment mPlayFragment;
        private ConstraintLayout layout;
        private int id;
        private PlayerPresenter playerPresenter;
        /**
         * Starts at -1, so a release before any progress report performs no seek.
         */
        private int currentProgress = -1;

        @Override
        public void onStopTracking(PlayerSeekBarView seekBar) {
            tracking = false;
            seekProgressText.setVisibility(View.GONE);
            LogUtils.info(TAG, "onStopTrackingTouch，currentProgress=" + currentProgress + ",getMaxProgress=" + seekBar.getMaxProgress());

            // Nothing is seeked without a presenter; the preview label is still hidden.
            if (playerPresenter == null) {
                LogUtils.info(TAG, "playPresenter= null");
                return;
            }
            if (currentProgress >= 0 && currentProgress <= seekBar.getMaxProgress()) {
                // When the tracking flag and a fragment are both set, the fragment is told to play
                // before the seek is issued.
                if (mTracking && mPlayFragment != null) {
                    mPlayFragment.playVideo("0", false);
                }
                playerPresenter.seekTo(currentProgress);
                return;
            }
        }

        @Override
        public void onProgressChanged(PlayerSeekBarView seekBar, int progress, boolean fromUser) {
            // Every in-range progress is recorded, including programmatic ones, but only user
            // changes during a drag move the preview.
            if (progress > seekBar.getMaxProgress()) {
                return;
            }
            currentProgress = progress;
            if (!fromUser) {
                return;
            }
            if (tracking) {
                updatePreviewPosition(layout, id, progress, SeekBarViewHelper.this.seekBar.getMaxProgress(), seekBar.getMaxProgress());
            }
        }

        @Override
        public void onStartTracking(PlayerSeekBarView seekBar) {
            tracking = true;
            seekProgressText.setVisibility(View.VISIBLE);
            LogUtils.info(TAG, "onStartTrackingTouch，currentProgress=" + SeekBarViewHelper.this.seekBar.getProgress() + ",getMaxProgress=" + seekBar.getMaxProgress());
            updatePreviewPosition(layout, id, SeekBarViewHelper.this.seekBar.getProgress(), SeekBarViewHelper.this.seekBar.getMaxProgress(), seekBar.getMaxProgress());
        }

        public void setTracking(boolean tracking1) {
            mTracking = tracking1;
        }

        public void setPresenter(PlayerPresenter presenter) {
            this.playerPresenter = presenter;
        }

        public void setLayout(ConstraintLayout constraintLayout, int id) {
            layout = constraintLayout;
            this.id = id;
        }

        public void setPlayControl(VideoPlayFragment presenter) {
            mPlayFragment = presenter;
        }

    }

    /**
     * Creates the listener lazily and reuses it, so setters applied to it persist between calls.
     */
    public TrackingListener getSeekListener() {
        if (listener == null) {
            listener = new TrackingListener();
        }
        return listener;
    }

    /**
     * Clears the listener's fragment reference so later releases no longer call into it.
     */
    public void detachPresenter() {
        if (getSeekListener() != null) {
            getSeekListener().setPlayControl(null);
        }
    }

    public void resetTimeText() {
        String timeText = CommonUtils2.formatDurationHms(0L);
        progressTimeText.setText(timeText);
    }

    public void updateProgress(int progress, long position, long total) {
        // The bar ignores this while the user is dragging, but the time texts are still refreshed.
        seekBar.setProgress(progress);
        updateTimeText(progress, position, total);
    }

    public void updatePreviewPosition(ConstraintLayout constraintLayout, int id, int progress, int seek, long total) {
        if (constraintLayout == null) {
            LogUtils.info(TAG, "you should set play layout first");
            return;
        }
        seekProgressText.setText(formatProgressText(progress, seek, total));
        long width = seekProgressText.getMeasuredWidth();
        // Centres the label over the bar's current progress point rather than the progress
        // argument. For example, bar width 600, progress 50 of 100 and label width 80 give a start
        // margin of 260.
        long translationX = (long) seekBar.getMeasuredWidth() * seekBar.getProgress() / seekBar.getMaxProgress() - width / 2;
        ConstraintSet current = new ConstraintSet();
        current.clone(constraintLayout);
        current.setMargin(id, ConstraintSet.START, (int) translationX);
        current.applyTo(constraintLayout);
    }

    public void updateTimeText(int progress, long position, long total) {
        String[] progressTime = formatTimes(position, total);
        progressTimeText.setText(progressTime[0]);
        durationText.setText(progressTime[1]);
        // At progress 0 the position text and bar are reset, overriding the just-set position; the
        // duration text is kept.
        if (progress == 0) {
            resetTimeText();
            seekBar.reset();
        }
    }
}
