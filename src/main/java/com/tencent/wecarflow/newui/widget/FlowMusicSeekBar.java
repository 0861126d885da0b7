/*
 * Draws a playback progress bar and lets the user drag it to seek. When idle, onDraw paints either
 * a thin track with a thumb and optional range markers, or a row of podcast bars, plus small
 * current and total time labels. During a drag it paints a tall rounded panel with a proportional
 * fill and large "current / total" text instead. updateProgress feeds in position and duration
 * from playback, but it is ignored while the seeking flag set by onTouchEvent is on, so the
 * dragged time is not overwritten. On release, the listener decides whether the new position is
 * applied.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.bizsdk.services.FlowBizServiceProvider;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.CommonUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放时间进度条
 *
 */
public class FlowMusicSeekBar extends View implements SeekBarController {
    private final int viewHeight = FlowUIUtils.scalePx(84);
    private final int backgroundHeight = FlowUIUtils.scalePx(66);
    private final int topMargin = FlowUIUtils.scalePx(26);
    private final int trackHeight = FlowUIUtils.scalePx(6);
    private final int thumbSize = FlowUIUtils.scalePx(18);
    private final int textBottomMargin = FlowUIUtils.scalePx(3);
    private final int cornerRadius = FlowUIUtils.scalePx(18);
    private final int timeTextOffsetX = FlowUIUtils.scalePx(20);
    private final int timeTextOffsetY = FlowUIUtils.scalePx(6);
    private final int rangeThumbWidth = FlowUIUtils.scalePx(6);
    private final int rangeThumbHeight = FlowUIUtils.scalePx(12);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint timeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bufferPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint totalTimePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every seeking frame; onDraw resets it after drawing so one frame's segments are
     * not appended to the next.
     */
    private final Path clipPath = new Path();
    private final Paint podcastPlayedPaint = new Paint();
    private final Paint podcastUnplayedPaint = new Paint();
    // 播放时间进度条播放时间根据配置中的字体缩放比例
    private final float fontSizeScale = MusicConfigManager.getInstance().getUiConfigBean().getFontSizeScale();
    private Rect progressBounds;
    private Rect trackBounds;
    private RectF rangeStartRect;
    private RectF rangeEndRect;
    private RectF backgroundRect;
    private RectF progressRect;
    private String currentTimeText = "00:00";
    private String totalTimeText = "00:00";
    /**
     * Playback length and position in the same units; both are divided by 1000 before formatting,
     * and a duration of 0 or less means unknown.
     */
    private long duration;
    private long position;
    private OnSeekListener listener;
    /**
     * True from a touch down or move until the matching up or cancel; it switches onDraw to the
     * seeking style and makes updateProgress drop incoming updates.
     */
    private boolean seeking = false;
    private boolean seekable = true;
    /**
     * Optional highlighted span in duration units; -1 (the reset value), or any pair failing the
     * checks in drawNormalBar, means no range is drawn.
     */
    int rangeStart = -1;
    int rangeEnd = -1;
    private boolean podcastMode = false;
    /**
     * Heights cycled through by drawPodcastBars; filled only by initAttributes when the
     * podcastMode XML attribute is true.
     */
    private List<Integer> podcastBarHeights = new ArrayList<>();

    public FlowMusicSeekBar(Context context) {
        this(context, null);
    }

    public FlowMusicSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowMusicSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
        if (attrs != null) {
            initAttributes(context, attrs);
        }
    }

    /**
     * Returns how many pixels of the control width the current position covers. When the duration
     * is unknown it is fetched from the play controller and stored; if it is still unknown, 0 is
     * returned. The product uses long arithmetic and is capped at the width; e.g. position 30000,
     * duration 120000 and width 600 give 150.
     */
    private int getProgressWidth() {
        int controlWidth = getControlWidth();
        if (duration <= 0) {
            duration = FlowBizServiceProvider.getFlowPlayCtrl().getDuration();
        }
        if (duration <= 0) {
            return 0;
        }
        return Math.min((int) (position * controlWidth / duration), controlWidth);
    }

    private void updateTrackRects() {
        // Centres the track on the thumb circle, whose centre is topMargin + thumbSize / 2; with
        // the unscaled values, 26 + (18 - 6) / 2 = 32, so the track spans 32..38 around a centre
        // of 35.
        int trackTop = topMargin + (thumbSize - trackHeight) / 2;
        trackBounds = new Rect(0, trackTop, getControlWidth(), trackTop + trackHeight);
        progressBounds = new Rect(0, trackTop, getProgressWidth(), trackTop + trackHeight);
    }

    /**
     * Places the two range markers at rangeStart and rangeEnd as fractions of the width, centred
     * on the thumb line. Callers must ensure duration > 0 because it is the divisor; drawNormalBar
     * checks this first.
     */
    private void updateRangeRects() {
        int width = getControlWidth();
        int startOffset = (int) ((long) rangeStart * width / duration);
        int endOffset = (int) ((long) rangeEnd * getControlWidth() / duration);
        // The end marker is shifted left by half its width so it sits centred on the end point,
        // then clamped so it never extends past the right edge.
        endOffset -= rangeThumbWidth / 2;
        endOffset = Math.min(endOffset, getControlWidth() - rangeThumbWidth);
        int trackTop = topMargin + (thumbSize - rangeThumbHeight) / 2;
        rangeStartRect = new RectF(startOffset, trackTop, startOffset + rangeThumbWidth, trackTop + rangeThumbHeight);
        rangeEndRect = new RectF(endOffset, trackTop, endOffset + rangeThumbWidth, trackTop + rangeThumbHeight);
    }

    /**
     * Builds the seeking panel: a background of backgroundHeight centred vertically, and a fill
     * from 0 to the progress width. A fill narrower than cornerRadius is inset top and bottom by
     * the shortfall so it fits inside the rounded left end; e.g. with the unscaled sizes (top 9,
     * height 66, radius 18), a 10 px fill is inset by 8, giving top 17 and height 50.
     */
    private void updateProgressRects() {
        int top = (viewHeight - backgroundHeight) / 2;
        backgroundRect = new RectF(0, top, getControlWidth(), top + backgroundHeight);
        int doubleOffset = getProgressWidth() < cornerRadius ? (cornerRadius - getProgressWidth()) : 0;
        progressRect = new RectF(0,
                top + doubleOffset,
                Math.max(getProgressWidth(), 0),
                top + doubleOffset + backgroundHeight - 2 * doubleOffset);
    }

    /**
     * Falls back to the measured width before the first layout, when getWidth() is still 0.
     */
    private int getControlWidth() {
        int width = getWidth();
        if (width <= 0) {
            width = getMeasuredWidth();
        }
        return width;
    }

    private void initPaints(Context context) {
        progressPaint.setColor(context.getResources().getColor(R.color.flow_common_white));
        trackPaint.setColor(context.getResources().getColor(R.color.flow_common_white_20));
        timeTextPaint.setColor(context.getResources().getColor(R.color.flow_common_white_40));
        timeTextPaint.setTextSize(fontSizeScale * FlowUIUtils.getDimensionPx(R.dimen.flow_text_size_body_two));
        backgroundPaint.setColor(context.getResources().getColor(R.color.flow_common_white_20));
        bufferPaint.setColor(context.getResources().getColor(R.color.flow_common_white_30));
        currentTimePaint.setColor(context.getResources().getColor(R.color.flow_common_white));
        currentTimePaint.setTextSize(fontSizeScale * FlowUIUtils.getDimensionPx(R.dimen.flow_text_size_headline));
        totalTimePaint.setColor(context.getResources().getColor(R.color.flow_common_white_40));
        totalTimePaint.setTextSize(fontSizeScale * FlowUIUtils.getDimensionPx(R.dimen.flow_text_size_headline));
        podcastPlayedPaint.setColor(context.getResources().getColor(R.color.flow_common_white_90));
        podcastUnplayedPaint.setColor(context.getResources().getColor(R.color.flow_common_white_20));
    }

    /**
     * Reads the podcastMode flag and, only when it is set, loads the fixed 13-entry height
     * pattern; the TypedArray is recycled afterwards.
     */
    private void initAttributes(Context context, @Nullable AttributeSet st) {
        TypedArray a = context.obtainStyledAttributes(st, R.styleable.FlowMusicSeekBar);
        podcastMode = a.getBoolean(R.styleable.FlowMusicSeekBar_podcastMode, false);

        if (podcastMode) {
            podcastBarHeights.add(FlowUIUtils.scalePx(14));
            podcastBarHeights.add(FlowUIUtils.scalePx(18));
            podcastBarHeights.add(FlowUIUtils.scalePx(36));
            podcastBarHeights.add(FlowUIUtils.scalePx(14));
            podcastBarHeights.add(FlowUIUtils.scalePx(24));
            podcastBarHeights.add(FlowUIUtils.scalePx(14));
            podcastBarHeights.add(FlowUIUtils.scalePx(14));
            podcastBarHeights.add(FlowUIUtils.scalePx(18));
            podcastBarHeights.add(FlowUIUtils.scalePx(36));
            podcastBarHeights.add(FlowUIUtils.scalePx(14));
            podcastBarHeights.add(FlowUIUtils.scalePx(24));
            podcastBarHeights.add(FlowUIUtils.scalePx(18));
            podcastBarHeights.add(FlowUIUtils.scalePx(36));
        }

        a.recycle();
    }

    /**
     * Paints the full-width track, then the progress, and the thumb only when seeking is allowed.
     */
    private void drawNormalBar(Canvas canvas, int progressWidth, int controlWidth) {
        updateTrackRects();
        canvas.drawRect(trackBounds, trackPaint);
        // A range is drawn only when it is non-empty, starts at 0 or later and ends within a known
        // duration; this also keeps updateRangeRects from dividing by zero.
        if (rangeStart >= 0 && rangeEnd > 0
                && rangeEnd > rangeStart
                && duration > 0
                && duration >= rangeEnd) {
            updateRangeRects();
            canvas.drawRoundRect(rangeStartRect, rangeThumbWidth, rangeThumbWidth, progressPaint);
            canvas.drawRoundRect(rangeEndRect, rangeThumbWidth, rangeThumbWidth, progressPaint);
            // The progress fill starts at the right edge of the start marker instead of at 0, so
            // only the part after the range start is highlighted.
            progressBounds.left = (int) rangeStartRect.right;
            canvas.drawRect(progressBounds, progressPaint);
        } else {
            canvas.drawRect(progressBounds, progressPaint);
        }

        if (seekable) {
            int radius = (thumbSize) / 2;
            // Clamps the thumb centre to [radius, width - radius] so the circle is never cut off
            // at either end; at progress 0 it sits at x = radius.
            int cx = Math.min(Math.max(progressWidth, radius), controlWidth - radius);
            canvas.drawCircle(cx, topMargin + radius, radius, progressPaint);
        }
    }

    /**
     * Draws vertical bars bottom-aligned at baseLine, cycling through podcastBarHeights: played
     * ones first in podcastPlayedPaint, then the rest in podcastUnplayedPaint. Returns without
     * drawing when no heights were loaded.
     */
    private void drawPodcastBars(Canvas canvas, int progressWidth, int controlWidth) {
        if (podcastBarHeights.isEmpty()) {
            return;
        }
        int barWidth = FlowUIUtils.scalePx(6);
        int margin = FlowUIUtils.scalePx(17);
        int rightWidth = barWidth + margin;
        int baseLine = FlowUIUtils.scalePx(36);
        int currentX = 0;
        int index = 0;
        // Bars are placed every barWidth + margin pixels; numberA counts the slots that end within
        // the progress, and numberB counts the slots across the whole width. With the unscaled
        // pitch of 23, a progress of 150 gives (150 + 17) / 23 = 7 played bars.
        int numberA = (progressWidth + margin) / rightWidth;
        int numberB = (controlWidth + margin) / rightWidth;
        for (int i = 0; i < numberA; i++) {
            if (currentX + barWidth >= controlWidth)
                break;
            if (index == podcastBarHeights.size()) {
                index = 0;
            }
            Rect rect = new Rect(currentX,
                    baseLine - podcastBarHeights.get(index++),
                    currentX + barWidth,
                    baseLine);
            currentX += rightWidth;
            canvas.drawRect(rect, podcastPlayedPaint);
        }
        // Continues from where the played bars stopped, keeping currentX and index so the height
        // pattern does not restart; the edge check ends the loop before numberB iterations.
        for (int i = 0; i < numberB; i++) {
            if (currentX + barWidth >= controlWidth)
                break;
            if (index == podcastBarHeights.size()) {
                index = 0;
            }
            Rect rect = new Rect(currentX,
                    baseLine - podcastBarHeights.get(index++),
                    currentX + barWidth,
                    baseLine);
            currentX += rightWidth;
            canvas.drawRect(rect, podcastUnplayedPaint);
        }
    }

    /**
     * Stores the range without redrawing; it appears on the next draw.
     */
    @Override
    public void setProgressRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    /**
     * Returns the bar to its empty state; -1 range bounds disable the markers, and clearing
     * seeking ends any drag display.
     */
    @Override
    public void reset() {
        currentTimeText = "00:00";
        totalTimeText = "00:00";
        duration = 0;
        position = 0;
        this.rangeStart = -1;
        this.rangeEnd = -1;
        seeking = false;
        postInvalidate();
    }

    /**
     * Ignores updates during a drag and any out-of-range input (negative position, non-positive
     * duration, position beyond duration), so the previous values stay shown.
     */
    @Override
    public void updateProgress(long position, long duration) {
        if (seeking) {
            return;
        }
        if (position < 0 || duration <= 0 || position > duration) {
            return;
        }
        this.duration = duration;
        this.position = position;
        currentTimeText = CommonUtils2.formatDurationHms((int) (position / 1000));
        totalTimeText = CommonUtils2.formatDurationHms((int) (duration / 1000));
        postInvalidate();
    }

    /**
     * Chooses the look by the seeking flag: the idle bar with corner time labels, or the seeking
     * panel with a clipped fill and combined time text.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        final int progressWidth = getProgressWidth();
        final int controlWidth = getControlWidth();
        if (!seeking) {
            if (!podcastMode) {
                drawNormalBar(canvas, progressWidth, controlWidth);
            } else {
                drawPodcastBars(canvas, progressWidth, controlWidth);
            }
            // The total time is right-aligned by subtracting its measured width from the control
            // width.
            float totalTimeWidth = timeTextPaint.measureText(totalTimeText);
            // 绘制总时长
            canvas.drawText(totalTimeText, controlWidth - totalTimeWidth, viewHeight - textBottomMargin,
                    timeTextPaint);
            // 绘制当前播放时间
            canvas.drawText(currentTimeText, 0, viewHeight - textBottomMargin, timeTextPaint);
        } else {
            updateProgressRects();
            // 背景
            canvas.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint);
            // 裁剪进度
            float left = progressRect.left;
            float top = progressRect.top;
            float right = progressRect.right;
            float bottom = progressRect.bottom;
            // Equals the background's top inset, so top - radius is the fill's extra inset from
            // updateProgressRects; the left corner radius shrinks by that amount to match the
            // smaller fill height.
            int radius = (viewHeight - backgroundHeight) / 2;
            float radiusX = cornerRadius - (top - radius);
            float radiusY = cornerRadius - (top - radius);
            clipPath.moveTo(left, top + radiusY);
            // 左上角
            clipPath.arcTo(left, top, left + radiusX * 2, top + radiusY * 2, 180, 90, false);

            // Away from the right end the fill has a square right edge; within cornerRadius of the
            // end, the right corners are rounded with a radius that grows as the fill approaches
            // it. E.g. with width 600 and radius 18, progress 590 gives extraLength 8, and
            // progress 600 gives 18.
            if (progressWidth < controlWidth - cornerRadius) {
                // 上
                clipPath.lineTo(right, top);
                // 右
                clipPath.lineTo(right, bottom);
            } else {
                // 超出背景的进度长度
                int extraLength = progressWidth + cornerRadius - controlWidth;
                // 上
                clipPath.lineTo(right - radiusX, top);
                // 右上角
                clipPath.arcTo(right - extraLength * 2, top, right, top + extraLength * 2, 270, 90, false);
                // 右
                clipPath.lineTo(right, bottom - extraLength);
                // 右下角
                clipPath.arcTo(right - extraLength * 2, bottom - extraLength * 2, right, bottom, 0, 90, false);
            }
            // 下
            clipPath.lineTo(left + radiusX, bottom);
            // 左下角
            clipPath.arcTo(left, bottom - radiusY * 2, left + radiusX * 2, bottom, 90, 90, false);

            clipPath.close();
            // 绘制裁剪后的区域
            canvas.drawPath(clipPath, bufferPaint);
            // The path is a field, so it must be cleared after drawing or the next frame would add
            // to it.
            clipPath.reset();

            // 文本基线
            float textTop = (viewHeight + fontSizeScale * FlowUIUtils.getDimensionPx(R.dimen.flow_text_size_headline)) / 2.0f - timeTextOffsetY;
            // 绘制当前时间
            canvas.drawText(currentTimeText, timeTextOffsetX, textTop, currentTimePaint);
            // 绘制当前时间和总时间
            float currentTimeWidth = currentTimePaint.measureText(currentTimeText);
            // The total follows the current time's measured width after a " / " separator. Both
            // share a baseline of half the view height plus half the headline size, raised by
            // timeTextOffsetY, which roughly centres the text vertically.
            canvas.drawText(" / " + totalTimeText, timeTextOffsetX + currentTimeWidth, textTop, totalTimePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always forced to viewHeight whatever the parent asks; width follows normal
        // measurement.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    /**
     * Maps the touch x to a position and drives the seek gesture. The x is clamped to [0, width]
     * and scaled by the duration, which is fetched from the play controller if unknown; e.g. width
     * 600, x 150 and duration 120000 give 30000.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!seekable) {
            return super.onTouchEvent(event);
        }
        int eventX = (int) event.getX();
        int progress = Math.max(0, Math.min(eventX, getControlWidth()));
        if (duration <= 0) {
            duration = FlowBizServiceProvider.getFlowPlayCtrl().getDuration();
        }
        if (duration < 0) {
            duration = 0;
        }
        position = duration * progress / getControlWidth();
        switch (event.getAction()) {
            // Down and move only update the displayed time and enter the seeking style; nothing is
            // sent to the player until release.
            case MotionEvent.ACTION_DOWN:
                seeking = true;
                currentTimeText = CommonUtils2.formatDurationHms((int) (position / 1000));
                postInvalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                seeking = true;
                currentTimeText = CommonUtils2.formatDurationHms((int) (position / 1000));
                postInvalidate();
                return true;
            // A cancel is handled like a release, so it also commits the seek.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (!seeking) {
                    return true;
                }
                // seeking is cleared before updateProgress is called, because updateProgress
                // returns early while it is set; the new position is applied only if the listener
                // returns true.
                seeking = false;
                postInvalidate();
                if (listener != null && listener.onSeek(position)) {
                    updateProgress(position, duration);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void setListener(OnSeekListener listener) {
        this.listener = listener;
    }

    /**
     * Type 1 selects podcast bars and any other value selects the normal bar. Bar heights are not
     * loaded here, so podcast bars appear only if the XML attribute was set.
     */
    public void setSeekBarType(int seekBarType) {
        if (seekBarType == 1) {
            podcastMode = true;
        } else {
            podcastMode = false;
        }
        postInvalidate();
    }

    /**
     * When false, the thumb is hidden and touches fall through to the default View handling.
     */
    @Override
    public void setSeekable(boolean seekable) {
        this.seekable = seekable;
        postInvalidate();
    }
}
