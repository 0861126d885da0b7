/*
 * Draws a progress bar from an inflated layout: a filled view and a cover view whose widths are
 * set as fractions of the bar so they meet at the current progress. Optional start and end marker
 * views are positioned by horizontal bias. Progress is counted in units of maxProgress (10000 by
 * default), so 2500 fills a quarter. Subclasses can supply another layout and the marker views.
 */
package com.tencent.wecarflow.ui.widget.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.wecarflow.ui.R;

public class PlayerProgressView extends ConstraintLayout {

    /**
     * Full-bar value; setMaxProgress accepts only positive replacements.
     */
    protected int maxProgress = 10000;
    protected int progress;
    /**
     * Marker positions in the same units; a positive start value is also added to every
     * setProgress value.
     */
    protected int tasteStartProgress;
    protected int tasteEndProgress;

    protected View tasteStartView;
    protected View tasteEndView;
    protected View coverView;
    protected View colorfulView;

    public PlayerProgressView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PlayerProgressView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 加载xml
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        coverView = findViewById(R.id.player_progress_bar_cover_view);
        colorfulView = findViewById(R.id.player_progress_bar_colorful_view);
    }

    protected int getLayoutId() {
        return R.layout.layout_player_progress_bar;
    }

    protected int getProgressFromWidth(float mX, float mY) {
        final int width = getMeasuredWidth();
        // Maps a touch x to progress in proportion to the measured width; for example, x 300 on a
        // 1200 px bar with max 10000 gives 2500.
        int progress = (int) (mX * maxProgress / width);
        return progress;
    }

    public void reset() {
        // Clears both marker positions and hides both markers; progress itself is kept.
        tasteEndProgress = 0;
        tasteStartProgress = 0;
        if (tasteStartView != null) {
            tasteStartView.setVisibility(GONE);
        }
        if (tasteEndView != null) {
            tasteEndView.setVisibility(GONE);
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public int getTasteEndProgress() {
        return tasteEndProgress;
    }

    public int getTasteStartProgress() {
        return tasteStartProgress;
    }

    public void setMaxProgress(int maxProgress) {
        if (maxProgress > 0) {
            this.maxProgress = maxProgress;
        }
    }

    public void setProgress(int progress) {
        // The value is relative to the start marker: with a start of 3000, setProgress(1000)
        // stores 4000. The stored result is then clamped to 0 to maxProgress.
        if (tasteStartProgress > 0) {
            progress += tasteStartProgress;
        }
        this.progress = progress;
        if (this.progress < 0) {
            this.progress = 0;
        }
        if (this.progress > maxProgress) {
            this.progress = maxProgress;
        }

        updateProgressBar(progress, false);
    }

    public void setTasteEndProgress(int tasteEndProgress) {
        // Capped at maxProgress; zero or negative values are stored but neither move nor hide the
        // marker.
        if (tasteEndProgress > maxProgress) {
            tasteEndProgress = maxProgress;
        }
        this.tasteEndProgress = tasteEndProgress;
        if (tasteEndProgress > 0 && tasteEndView != null) {
            float percent = toPercent(this.tasteEndProgress);
            final LayoutParams layoutParams = (LayoutParams) tasteEndView.getLayoutParams();
            layoutParams.horizontalBias = percent;
            tasteEndView.setLayoutParams(layoutParams);

            tasteEndView.setVisibility(VISIBLE);
        }
    }

    public void setTasteStartProgress(int tasteStartProgress) {
        this.tasteStartProgress = tasteStartProgress;
        // Negative values are stored but not applied; 0 moves the marker to the start and hides
        // it.
        if (tasteStartProgress >= 0 && tasteStartView != null) {
            float percent = toPercent(this.tasteStartProgress);
            final LayoutParams layoutParams = (LayoutParams) tasteStartView.getLayoutParams();
            layoutParams.horizontalBias = percent;
            tasteStartView.setLayoutParams(layoutParams);

            if (this.tasteStartProgress > 0) {
                tasteStartView.setVisibility(VISIBLE);
            } else {
                tasteStartView.setVisibility(GONE);
            }
        }
    }


    protected float toPercent(int progress) {
        return clampPercent(progress * 1.0f / maxProgress);
    }

    protected float clampPercent(float percent) {
        // Exactly 0 and exactly 1 become 0.0001 and 0.9999; every other value, including
        // out-of-range ones, passes through unchanged.
        if (percent == 1.0f) {
            percent = 0.9999f;
        } else if (percent == 0.0f) {
            percent = 0.0001f;
        }
        return percent;
    }

    protected void updateProgressBar(int progress, boolean isPreview) {
        // The fill width is the progress fraction and the cover takes the remainder; for example,
        // 2500 of 10000 gives 0.25 and 0.75.
        float percent = toPercent(progress);
        float cover_percent = clampPercent(1 - percent);

        LayoutParams coverLayout = (LayoutParams) coverView.getLayoutParams();
        coverLayout.matchConstraintPercentWidth = cover_percent;
        coverView.setLayoutParams(coverLayout);

        LayoutParams layout = (LayoutParams) colorfulView.getLayoutParams();
        layout.matchConstraintPercentWidth = percent;
        colorfulView.setLayoutParams(layout);
        requestLayout();
    }

}
