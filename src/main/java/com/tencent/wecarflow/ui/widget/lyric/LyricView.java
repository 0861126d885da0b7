/*
 * Draws a vertically scrolling list of timed lyric rows, highlights the current row and lets the
 * user drag, fling or tap to pick a row to play. Each row's centre is placed by getItemOffsetY,
 * which adds half the heights of each pair of neighbouring rows plus the line space; heights come
 * from StaticLayout measurements cached by row text. The shared field scrollOffset is written by
 * drag handling, by the OverScroller through computeScroll and by the ValueAnimator in
 * animateScrollTo, and onDraw subtracts it from every row's position. Callers supply rows with
 * setLyrics and advance playback with setCurrentPosition. Runnables posted after a touch scroll
 * back to the current row, and the listener receives a row's time and text when a row or the play
 * icon is tapped.
 */
package com.tencent.wecarflow.ui.widget.lyric;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import app.resources.SkinResources;
import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.bean.LyricRowBean;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Implements LyricDisplay, so callers drive it only through setLyrics, setCurrentPosition and the
 * style setters; all painting goes through onDraw.
 */
public class LyricView extends View implements LyricDisplay {
    private static final String TAG = "LyricView";
    private TextPaint textPaint;
    private Paint indicatorPaint;
    private Rect indicatorRect;
    /**
     * Only the exact string "center" selects ALIGN_CENTER in drawLine and drawNoLrc; any other
     * value draws with ALIGN_NORMAL.
     */
    private String lyricAlignment = "center";
    private Drawable playIcon;
    private float indicatorMargin;
    private float iconLineGap, playIconWidth, playIconHeight;
    private float indicatorLineWidth, indicatorTextSize;
    private int indicatorLineStartColor, indicatorLineEndColor, indicatorTextColor;
    /**
     * Filled once in init from the start and end line colours and used as the two stops of the
     * indicator line's LinearGradient.
     */
    private int[] gradientColors = new int[2];
    private boolean enableShowIndicator = false;

    private String loadingText;
    private List<LyricRowBean> lyricRows;
    private boolean downOnDrag;
    /**
     * scrollOffset is in pixels: 0 puts row 0's centre at the view's middle and getItemOffsetY(n)
     * puts row n there; values below 0 or past the last row's offset count as out of bounds.
     * currentLineHeight is written once by getItemHeight, while it is still 0.
     */
    private float downX, downY, scrollOffset, currentLineHeight;
    private boolean isDragging;
    /**
     * Set true on ACTION_DOWN and cleared by scrollToCurrentRunnable or resetLyrics; while it is
     * true, setCurrentPosition only redraws, so a list the user is browsing does not jump back.
     */
    private boolean isOutOfBounds;
    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private int currentLine;
    /**
     * Gates play-icon taps in finishTouch and onTouchEvent; every onDraw with rows sets it true,
     * and hideIndicatorRunnable or an icon tap sets it false.
     */
    private boolean animateToLine;
    private String displayText;

    private float lrcTextSize;
    private float lrcCurrentTextSize;
    private float lrcLineSpace;
    private float noLrcTextSize;
    private int normalColor;
    private int currentColor;
    private int noLrcTextColor;
    private boolean lrcCurrentTextBold;
    private boolean indicatorTextBold;
    private int lrcTouchDelay;
    private int indicatorTouchDelay;

    /**
     * Both caches are keyed by row text, so rows with identical text share one entry.
     * lineLayoutCache is overwritten on every drawLine call, while measuredLayoutCache keeps the
     * first layout measured for a text; resetLyrics clears both.
     */
    private HashMap<String, StaticLayout> lineLayoutCache = new HashMap<>();
    private HashMap<String, StaticLayout> measuredLayoutCache = new HashMap<>();
    private boolean autoResume = true;
    /**
     * Locks on the list object and checks currentLine against the count, because
     * setCurrentPosition accepts positions past the end; in that case only isOutOfBounds is
     * cleared.
     */
    private Runnable scrollToCurrentRunnable = new Runnable() {
        @Override
        public void run() {
            isOutOfBounds = false;
            if (lyricRows != null) {
                synchronized (lyricRows) {
                    if (currentLine < getLrcCount()) {
                        animateScrollTo(currentLine);
                    }
                }
            }
        }
    };
    private Runnable hideIndicatorRunnable = new Runnable() {
        @Override
        public void run() {
            animateToLine = false;
            refresh();
        }

    };
    private PlayIndicatorLineListener playIndicatorListener;
    ValueAnimator scrollAnimator = null;

    /**
     * Cancels any running animation so two animators never write scrollOffset at once, then
     * animates from the current offset to the row's offset over 300 ms and redraws on each frame.
     * Example: with rows 40 px high and 20 px line space, row 2 gives a target of 60 + 60 = 120.
     */
    private void animateScrollTo(int position) {
        float fromOffset = scrollOffset;
        float toOffset = getItemOffsetY(position);
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofFloat(fromOffset, toOffset);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                if (value != null) {
                    scrollOffset = (float) value;
                }
                refresh();
            }
        });
        scrollAnimator.setDuration(300);
        scrollAnimator.start();
    }

    private int getLrcCount() {
        return lyricRows == null ? 0 : lyricRows.size();
    }

    /**
     * Uses the full view height without padding, so rows are centred on getHeight() / 2.
     */
    private int getLrcHeight() {
        return getHeight();
    }

    /**
     * Wrapping width for every StaticLayout, excluding horizontal padding.
     */
    private int getLrcWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07", 12 gives "12", and 125 keeps all three
     * digits.
     */
    private String formatTwoDigits(int digit) {
        if (digit >= 10) {
            return digit + "";
        } else {
            return "0" + digit;
        }
    }

    /**
     * Multiplies by display density times the ScreenAdapter2 pixel scale; with density 2 and scale
     * 1.5, a value of 10 becomes 30 px.
     */
    private float toScaledPx(float scaledPx) {
        DisplayMetrics dm = ScreenAdapter2.getInstance().getDisplayMetrics(getContext());
        return scaledPx * (dm.density * ScreenAdapter2.getInstance().getPixelScale());
    }


    /**
     * Draws displayText (loading or empty tip) at the current-row size; translating by half the
     * height puts the layout's top, not its centre, at the view's middle.
     */
    private void drawNoLrc(Canvas canvas) {
        textPaint.setColor(noLrcTextColor);
        textPaint.setTextSize(lrcCurrentTextSize);

        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        if ("center".equals(lyricAlignment)) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        }
        canvas.save();
        StaticLayout layout = new StaticLayout(displayText, textPaint, getLrcWidth(), alignment, 1, 0, false);
        canvas.translate(0, getLrcHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    /**
     * Builds a fresh layout each call, at the current-row size when position is currentLine and
     * the normal size otherwise, and draws it centred on offsetY shifted by scrollOffset. Colour
     * and bold come from the paint state set by onDraw just before the call.
     */
    private void drawLine(Canvas canvas, float offsetX, float offsetY, int position) {
        String text = lyricRows.get(position).getText();
        StaticLayout layout = lineLayoutCache.get(text);
        StaticLayout newLayout;
        Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
        if ("center".equals(lyricAlignment)) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        }
        if (layout == null) {
            if (currentLine == position) {
                textPaint.setTextSize(lrcCurrentTextSize);
            } else {
                textPaint.setTextSize(lrcTextSize);
            }
            newLayout = new StaticLayout(text, textPaint, getLrcWidth(), alignment, 1, 0, true);
        } else {
            if (currentLine == position) {
                textPaint.setTextSize(lrcCurrentTextSize);
                newLayout = new StaticLayout(text, textPaint, getLrcWidth(), alignment, 1, 0, true);
            } else {
                textPaint.setTextSize(lrcTextSize);
                newLayout = new StaticLayout(text, textPaint, getLrcWidth(), alignment, 1, 0, true);
            }
        }
        lineLayoutCache.put(text, newLayout);
        int itemHeight = newLayout.getHeight();
        canvas.save();
        // Subtracting half the layout height centres the row on offsetY; subtracting scrollOffset
        // shifts the whole list together.
        canvas.translate(offsetX, offsetY - itemHeight / 2f - scrollOffset);
        newLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Returns the distance from row 0's centre to this row's centre. Example: heights 40, 60, 40
     * and line space 20 give row 1 = 50 + 20 = 70 and row 2 = 70 + 50 + 20 = 140. Position 0 or
     * below, including -1 for an empty list, returns 0. Each call measures every row up to
     * position, so cost grows with the position.
     */
    private float getItemOffsetY(int position) {
        float offsetY = 0;
        for (int i = 1; i <= position; i++) {
            try {
                offsetY += (getItemHeight(i - 1) + getItemHeight(i)) / 2 + lrcLineSpace;
            } catch (IllegalArgumentException e) {
                // A pair whose measurement throws IllegalArgumentException is logged and left out,
                // so the offset omits that step.
                LogUtils.info(TAG, "getItemOffsetY " + e.getMessage());
            }
        }
        return offsetY;
    }

    /**
     * Measures a row wrapped to the view width and caches the layout by text. The size is chosen
     * by whether the row is current at the moment of first measurement, so a row keeps that height
     * until resetLyrics clears the cache.
     */
    private float getItemHeight(int position) {
        String text = lyricRows.get(position).getText();
        StaticLayout staticLayout = measuredLayoutCache.get(text);
        if (staticLayout == null) {
            if (currentLine == position) {
                textPaint.setTextSize(lrcCurrentTextSize);
            } else {
                textPaint.setTextSize(lrcTextSize);
            }
            staticLayout = new StaticLayout(text, textPaint, getLrcWidth(), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            measuredLayoutCache.put(text, staticLayout);
        }
        float currentItemHeight = staticLayout.getHeight();
        if (currentLineHeight == 0) {
            if (currentLine == position) {
                currentLineHeight = currentItemHeight;
            }
        }
        return staticLayout.getHeight();
    }

    public LyricView(Context context) {
        this(context, null);
    }

    /**
     * Must run after init has read the attributes, because it copies lrcTextSize,
     * indicatorLineWidth, indicatorTextSize and loadingText into the paints and displayText. The
     * OverScroller's friction sets how far a fling travels.
     */
    private void setupConfigs(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        scroller = new OverScroller(context, new DecelerateInterpolator());
        scroller.setFriction(0.1f);
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(lrcTextSize);
        displayText = loadingText;
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStrokeWidth(indicatorLineWidth);
        indicatorPaint.setColor(indicatorLineStartColor);
        indicatorRect = new Rect();
        indicatorPaint.setTextSize(indicatorTextSize);
    }

    /**
     * Ends a gesture in a fixed order: schedule the indicator runnable, handle a tap on the play
     * icon, spring back if the list is past either end, otherwise fling, and finally schedule the
     * return to the current row after delay when autoResume is set. Either spring-back branch
     * returns before the fling code runs.
     */
    private void finishTouch(MotionEvent event, long delay) {
        if (enableShowIndicator) {
            ViewCompat.postOnAnimationDelayed(this, hideIndicatorRunnable, indicatorTouchDelay);
        }
        // An icon tap counts only when both the down and up points fall inside indicatorRect; the
        // listener gets the row nearest the middle with its time as stored, without the delay fix
        // that row taps add.
        if (animateToLine && indicatorRect != null && isTouchInIndicator(event)) {
            animateToLine = false;
            refresh();
            if (null != playIndicatorListener) {
                long time = lyricRows.get(getIndicatePosition()).getTime();
                playIndicatorListener.onPlayLine(time,
                        lyricRows.get(getIndicatePosition()).getText());
            }
        }
        // Pulled above the first row: animate back to row 0.
        if (isScrollOutOfBounds() && scrollOffset < 0) {
            animateScrollTo(0);
            if (autoResume) {
                ViewCompat.postOnAnimationDelayed(this, scrollToCurrentRunnable, delay);
            }
            return;
        }
        // Pushed past the last row: animate back to that row.
        if (isScrollOutOfBounds() && scrollOffset > getItemOffsetY(getLrcCount() - 1)) {
            animateScrollTo(getLrcCount() - 1);
            if (autoResume) {
                ViewCompat.postOnAnimationDelayed(this, scrollToCurrentRunnable, delay);
            }
            return;
        }
        // Velocity is in pixels per second, capped at maxFlingVelocity, and negated because a
        // downward swipe lowers scrollOffset. The fling is clamped to 0 through the last row's
        // offset, with overscroll of one first-row height; computeScroll then applies each step.
        velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
        float velocityY = velocityTracker.getYVelocity();
        if (Math.abs(velocityY) > minFlingVelocity) {
            scroller.fling(
                    0, (int) scrollOffset,
                    0, (int) -velocityY,
                    0, 0,
                    0, (int) getItemOffsetY(getLrcCount() - 1),
                    0, (int) getItemHeight(0));
            refresh();
        }
        clearVelocityTracker();
        if (autoResume) {
            ViewCompat.postOnAnimationDelayed(this, scrollToCurrentRunnable, delay);
        }
    }

    /**
     * Reads sizes and delays from styleable attributes with dp and sp defaults, takes colours from
     * SkinResources, falls back to the bundled play icon, and recycles the TypedArray before
     * setupConfigs uses the values.
     */
    private void init(Context context, AttributeSet attrs) {
        LogUtils.info(TAG, "init: ");
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.LyrircView);
        lrcTextSize = t.getDimension(R.styleable.LyrircView_lrcTextSize, spToPx(context, 15));
        lrcCurrentTextSize = t.getDimension(R.styleable.LyrircView_lrcCurrentTextSize, spToPx(context, 15));
        lrcLineSpace = t.getDimension(R.styleable.LyrircView_lrcLineSpaceSize, dpToPx(context, 20));
        lrcTouchDelay = t.getInt(R.styleable.LyrircView_lrcTouchDelay, 1000);
        indicatorTouchDelay = t.getInt(R.styleable.LyrircView_indicatorTouchDelay, 3000);
        normalColor = SkinResources.getColor(R.color.m_lyric_normal_text_color);
        currentColor = SkinResources.getColor(R.color.m_lyric_current_text_color);
        noLrcTextSize = t.getDimension(R.styleable.LyrircView_noLrcTextSize, lrcTextSize);
        noLrcTextColor = t.getColor(R.styleable.LyrircView_noLrcTextColor, normalColor);
        indicatorLineWidth = t.getDimension(R.styleable.LyrircView_indicatorLineHeight, dpToPx(context, 0.5f));
        indicatorTextSize = t.getDimension(R.styleable.LyrircView_indicatorTextSize, spToPx(context, 13));
        indicatorTextColor = SkinResources.getColor(R.color.m_lyric_current_text_color);
        indicatorLineStartColor = SkinResources.getColor(R.color.m_lyric_indicator_line_strat_color);
        indicatorLineEndColor = SkinResources.getColor(R.color.m_lyric_indicator_line_end_color);
        gradientColors[0] = indicatorLineStartColor;
        gradientColors[1] = indicatorLineEndColor;
        indicatorMargin = t.getDimension(R.styleable.LyrircView_indicatorStartEndMargin, dpToPx(context, 5));
        iconLineGap = t.getDimension(R.styleable.LyrircView_iconLineGap, dpToPx(context, 3));
        playIconWidth = t.getDimension(R.styleable.LyrircView_playIconWidth, dpToPx(context, 20));
        playIconHeight = t.getDimension(R.styleable.LyrircView_playIconHeight, dpToPx(context, 20));
        playIcon = t.getDrawable(R.styleable.LyrircView_playIcon);
        if (playIcon == null) {
            playIcon = ContextCompat.getDrawable(context, R.drawable.lyric_play_icon);
        }
        lrcCurrentTextBold = t.getBoolean(R.styleable.LyrircView_isLrcCurrentTextBold, false);
        indicatorTextBold = t.getBoolean(R.styleable.LyrircView_isLrcIndicatorTextBold, false);
        loadingText = getResources().getString(R.string.common_loading_lyric);
        t.recycle();
        setupConfigs(context);
    }

    /**
     * Uses invalidate on the main thread and postInvalidate on any other thread, so setters and
     * animator callbacks can request a redraw from either.
     */
    private void refresh() {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }

    private boolean isEmpty() {
        return (lyricRows == null || getLrcCount() == 0);
    }

    /**
     * Requires both the down point and the current point to lie strictly inside the icon rect, so
     * a press that starts on the icon and ends elsewhere is not a tap.
     */
    private boolean isTouchInIndicator(MotionEvent event) {
        float left = indicatorRect.left;
        float right = indicatorRect.right;
        float top = indicatorRect.top;
        float bottom = indicatorRect.bottom;
        float x = event.getX();
        float y = event.getY();
        return (downX > left && downX < right && downY > top && downY < bottom) &&
                (x > left && x < right && y > top && y < bottom);
    }

    /**
     * True when the offset is below 0 or past the last row's centre offset; with no rows the upper
     * bound is 0.
     */
    private boolean isScrollOutOfBounds() {
        return scrollOffset > getItemOffsetY(getLrcCount() - 1) || scrollOffset < 0;
    }

    /**
     * Recycles the tracker and nulls it, so onTouchEvent obtains a new one on the next event.
     */
    private void clearVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Clears both caches, resets the current row and offset, shows content, and removes a pending
     * scroll-back so it cannot act on the new state; it calls invalidate directly rather than
     * refresh.
     */
    public void resetLyrics(String content) {

        // This drops the reference to the caller's list and leaves its contents untouched.
        if (null != lyricRows) {
            lyricRows = null;
        }
        lineLayoutCache.clear();
        measuredLayoutCache.clear();
        currentLine = 0;
        scrollOffset = 0;
        isOutOfBounds = false;
        isDragging = false;
        displayText = content;
        removeCallbacks(scrollToCurrentRunnable);
        invalidate();
    }

    /**
     * Truncates to int: 15 sp at a scaled density of 2 gives 30 px.
     */
    public int spToPx(final Context context, final float sp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * A non-null list is held by reference, not copied, and scrollToCurrentRunnable synchronizes
     * on that same object. A null list clears the rows and shows emptyTip, but leaves the offset
     * and caches as they were.
     */
    @Override
    public void setLyrics(List<LyricRowBean> lyricRows, String emptyTip) {
        if (lyricRows != null) {
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
            }
            // resetLyrics runs first, so it drops the previous list before the new one is set. It also
            // resets the offset and line, and shows the loading text while the list is empty.
            resetLyrics(loadingText);
            this.lyricRows = lyricRows;
            invalidate();
        } else {
            this.lyricRows = null;
            currentLine = 0;
            displayText = emptyTip;
            refresh();
        }
    }

    /**
     * Ignores negative positions, an empty list and the row already current. While the user is
     * browsing it only redraws the highlight; otherwise it posts scrollToCurrentRunnable to
     * animate to the row.
     */
    @Override
    public void setCurrentPosition(int position) {
        if (position < 0 || isEmpty() || currentLine == position) {
            return;
        }
        currentLine = position;
        if (isOutOfBounds) {
            refresh();
        } else {
            ViewCompat.postOnAnimation(this, scrollToCurrentRunnable);
        }
    }

    /**
     * Called while the view draws; while the OverScroller is running it copies the fling's y into
     * scrollOffset and redraws, which keeps the fling going frame by frame.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            refresh();
        }
    }

    /**
     * Returns the row whose centre offset is closest to scrollOffset, meaning the row nearest the
     * middle; on a tie the earlier row wins. Example: offsets 0, 70, 140 and scrollOffset 100 give
     * distances 100, 30, 40, so row 1. It needs a non-null list.
     */
    public int getIndicatePosition() {
        int firstVisableItem = 0;
        float minLength = Float.MAX_VALUE;
        for (int i = 0; i < lyricRows.size(); i++) {
            float offset = getItemOffsetY(i);
            float currentLength = Math.abs(offset - scrollOffset);
            if (currentLength < minLength) {
                minLength = currentLength;
                firstVisableItem = i;
            }
        }

        return firstVisableItem;
    }

    public Drawable getPlayDrawable() {
        return playIcon;
    }

    public int dpToPx(final Context context, final float dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (isEmpty()) {
            drawNoLrc(canvas);
            return;
        }
        // Computed once before the loop, so every row of this frame is styled against the same
        // indicated row.
        int iindicatePosition = getIndicatePosition();
        //设置字体大小为普通大小
        textPaint.setTextSize(lrcTextSize);
        // Row 0's centre starts at the view's middle; each later row adds the gap from
        // getItemOffsetY's formula, so drawing and scrolling agree.
        float offsetY = getLrcHeight() / 2f;
        for (int i = 0; i < getLrcCount(); i++) {
            //第一句前面单独处理，从第二句开始
            if (i > 0) {
                //这一句与上一句的中间距离加上行间距就是这一句绘制的距离
                if (currentLine == i) {
                    offsetY += (getItemHeight(i - 1) + getItemHeight(i)) / 2 + lrcLineSpace;
                } else if (i == currentLine + 1) {
                    offsetY += (getItemHeight(i - 1) + getItemHeight(i)) / 2 + lrcLineSpace;
                } else {
                    offsetY += (getItemHeight(i - 1) + getItemHeight(i)) / 2 + lrcLineSpace;
                }
            }
            // The current row gets the current size, colour and bold; the indicated row gets the
            // normal colour with indicator bold; all others get the normal colour with
            // lrcCurrentTextBold. drawLine sets the size again before building the layout.
            if (currentLine == i) {
                textPaint.setTextSize(lrcCurrentTextSize);
                textPaint.setColor(currentColor);
                textPaint.setFakeBoldText(lrcCurrentTextBold);
            } else if (iindicatePosition == i) {
                textPaint.setTextSize(lrcTextSize);
                textPaint.setFakeBoldText(indicatorTextBold);
                textPaint.setColor(normalColor);
            } else {
                textPaint.setTextSize(lrcTextSize);
                textPaint.setFakeBoldText(lrcCurrentTextBold);
                textPaint.setColor(normalColor);
            }
            drawLine(canvas, 0, offsetY, i);
        }
        // Set after each frame drawn with rows, which lets the next up event treat a press on the
        // play icon as an indicator tap.
        animateToLine = true;

        // Draws at the bounds set in onLayout or setPlayDrawable.
        playIcon.draw(canvas);

        {
            // The line runs from the icon's right edge plus iconLineGap to 15% of the view width,
            // along the vertical middle.
            float startX = indicatorRect.right + iconLineGap;
            float startY = getHeight() / 2f;
            float endX = getWidth() * 0.15f;
            float endY = startY;
            //是将线的颜色绘制成渐变色，而不是线画在背景背负

            Shader shader = new LinearGradient(startX, (int) startY,
                    endX, endY, gradientColors, null, Shader.TileMode.CLAMP);
            // The old shader is saved and put back so the time label drawn below with the same
            // paint is not filled with the gradient.
            Shader oldShader = indicatorPaint.getShader();
            indicatorPaint.setShader(shader);
            canvas.drawLine(startX, startY, endX, endY, indicatorPaint);
            indicatorPaint.setShader(oldShader);
        }
        {
            // Shows the indicated row's time as mm:ss; its baseline sits half the text height
            // above the middle, so the label is drawn above the line.
            String time = formatTime(lyricRows.get(iindicatePosition).getTime());
            float textHeight = -indicatorPaint.ascent() + indicatorPaint.descent();
            float textStartX = indicatorRect.right + iconLineGap;
            float textstartY = getHeight() / 2f - textHeight / 2;
            indicatorPaint.setColor(indicatorTextColor);
            canvas.drawText(time, (int) textStartX, textstartY, indicatorPaint);
        }

    }

    /**
     * Only on a changed layout is the icon rect placed indicatorMargin from the left, centred
     * vertically and sized by the icon width and height; values from setIconWidth, setIconHeight
     * or setIndicatorMargin take effect here at that point.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        LogUtils.info(TAG, "onLayout: changed=" + changed + ",left=" + left
                + ",top=" + top + ",right=" + right + ",bottom=" + bottom);
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            indicatorRect.left = (int) indicatorMargin;
            indicatorRect.top = (int) (getHeight() / 2 - playIconHeight / 2);
            indicatorRect.right = (int) (indicatorRect.left + playIconWidth);
            indicatorRect.bottom = (int) (indicatorRect.top + playIconHeight);
            playIcon.setBounds(indicatorRect);
        }
    }

    /**
     * With no rows the event goes to View's default handling; otherwise every event is consumed.
     * Moves are applied as deltas from the last y, so downY is updated on each drag step.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(scrollToCurrentRunnable);
                removeCallbacks(hideIndicatorRunnable);
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                downX = event.getX();
                downY = event.getY();
                // Marks the user as browsing, so setCurrentPosition stops auto-scrolling until
                // scrollToCurrentRunnable runs.
                isOutOfBounds = true;

                if (isDragging) {
                    downOnDrag = true;
                } else {
                    downOnDrag = false;
                }


                isDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveY = event.getY() - downY;
                // Once the move passes touchSlop the gesture stays a drag, so later small moves
                // still scroll.
                if (Math.abs(moveY) > touchSlop) {
                    isDragging = true;
                    downOnDrag = false;
                    animateToLine = enableShowIndicator;
                }

                if (isDragging) {
                    float maxScrollOffset = getItemOffsetY(getLrcCount() - 1);
                    // Outside the bounds the move is damped: a 35 px finger move shifts the
                    // content by 10 px.
                    if (scrollOffset < 0 || scrollOffset > maxScrollOffset) {
                        moveY /= 3.5f;
                    }
                    // Subtracting means dragging down lowers the offset and shows earlier rows.
                    scrollOffset -= moveY;
                    downY = event.getY();
                    refresh();
                }
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, "isClickIndicatorPositionLine mDownOnDrag: " + downOnDrag);
                if (isDragging) {
                    // A drag waits 3000 ms before returning to the current row; a tap or cancel
                    // waits 1000 ms.
                    finishTouch(event, 3000L);
                } else if (null != playIndicatorListener) {
                    int currentTouchLine = getTouchedLine(event);
                    if (currentTouchLine != -1 && !(animateToLine && isTouchInIndicator(event))) {
                        // A row tap adds the configured delay fix to the row time; taps on the
                        // play icon are left to finishTouch.
                        long time = lyricRows.get(currentTouchLine).getTime() +
                                MusicConfigManager.getInstance().getMusicStatusConfigBean()
                                        .getLyricDelayFixTime();
                        playIndicatorListener.onPlayLine(time,
                                lyricRows.get(currentTouchLine).getText());
                    }
                    finishTouch(event, 1000L);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                finishTouch(event, 1000L);
                return true;
        }
        return true;
    }

    /**
     * Converts milliseconds to mm:ss without wrapping hours: 3,725,000 ms gives 62 minutes and 5
     * seconds, so "62:05".
     */
    public String formatTime(long time) {
        int minute = (int) (time / 60000);
        int seconds = (int) (time / 1000 % 60);
        return formatTwoDigits(minute) + ":" + formatTwoDigits(seconds);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 获取点击的行数
     */
    public int getTouchedLine(MotionEvent event) {
        // Returns the first row whose band contains the touch y, or -1 if none. Example: offset
        // 70, height 40, scroll 0 and a 400 px view give a top of 70 + 200 - 20 = 250, so with 20
        // px line space the band is 240 to 300.
        float y = event.getY();
        for (int i = 0; i < lyricRows.size(); i++) {
            // The hit area is the row's top with half a line space added above and below.
            // currentItemTop adds the centre offset to the view middle and takes off half the
            // row's height to get its top.
            float startY = Math.abs(getItemOffsetY(i));
            float height = getItemHeight(i);
            float currentItemTop = startY - scrollOffset + getMeasuredHeight() / 2f - height / 2f;
            if (y >= currentItemTop - (lrcLineSpace / 2) && y <= currentItemTop + height + (lrcLineSpace / 2)) {
                return i;
            }
        }
        return -1;
    }

    public void setCurrentIndicateLineTextColor(int color) {
        refresh();
    }

    @Override
    public void setCurrentLrcTextSize(float emptyLrcSize) {
        // Only the size is changed; rows already in measuredLayoutCache keep their measured
        // heights until resetLyrics clears it.
        this.lrcCurrentTextSize = toScaledPx(emptyLrcSize);
        refresh();
    }

    @Override
    public void setCurrentPlayLineColor(@ColorInt int color) {
        this.currentColor = color;
        refresh();
    }

    public void setEmptyContent(String emptyContent) {
        this.displayText = emptyContent;
        refresh();
    }

    public void setEnableShowIndicator(boolean enable) {
        this.enableShowIndicator = enable;
        refresh();
    }


    public void setIconHeight(float iconHeight) {
        this.playIconHeight = toScaledPx(iconHeight);
        refresh();
    }

    public void setIconLineGap(float iconLineGap) {
        this.iconLineGap = toScaledPx(iconLineGap);
        refresh();
    }


    public void setIconWidth(float iconWidth) {
        this.playIconWidth = toScaledPx(iconWidth);
        refresh();
    }

    public void setIndicatorLineColor(int indicatorLineColor) {
        this.indicatorLineStartColor = indicatorLineColor;
        refresh();
    }

    public void setIndicatorLineWidth(float indicatorLineWidth) {
        this.indicatorLineWidth = toScaledPx(indicatorLineWidth);
        refresh();
    }


    /**
     * Unlike the other dimension setters, the margin is stored in pixels as given, without
     * toScaledPx.
     */
    public void setIndicatorMargin(float indicatorMargin) {
        this.indicatorMargin = indicatorMargin;
        refresh();
    }

    public void setIndicatorTextColor(int indicatorTextColor) {
        this.indicatorTextColor = indicatorTextColor;
        refresh();
    }

    public void setIndicatorTextSize(float indicatorTextSize) {
        // Writes straight into indicatorPaint; the indicatorTextSize field is not updated.
        this.indicatorPaint.setTextSize(toScaledPx(indicatorTextSize));
        refresh();
    }

    public void setLrcCurrentTextBold(boolean lrcCurrentTextBold) {
        this.lrcCurrentTextBold = lrcCurrentTextBold;
        refresh();
    }

    public void setLrcIndicatorTextBold(boolean indicatorTextBold) {
        this.indicatorTextBold = indicatorTextBold;
        refresh();
    }

    @Override
    public void setLrcLineSpaceHeight(float lrcLineSpace) {
        this.lrcLineSpace = toScaledPx(lrcLineSpace);
        refresh();
    }

    @Override
    public void setLrcTextSize(float lrcTextSize) {
        this.lrcTextSize = toScaledPx(lrcTextSize);
        refresh();
    }

    @Override
    public void setLyricAlignment(String alignment) {
        // A null or empty value keeps the previous alignment.
        if (!TextUtils.isEmpty(alignment)) {
            this.lyricAlignment = alignment;
            refresh();
        }
    }


    public void setNoLrcTextColor(@ColorInt int noLrcTextColor) {
        this.noLrcTextColor = noLrcTextColor;
        refresh();
    }

    public void setNoLrcTextSize(float noLrcTextSize) {
        this.noLrcTextSize = noLrcTextSize;
        refresh();
    }

    @Override
    public void setNormalColor(@ColorInt int color) {
        // Also sets the colour used for the loading and empty text.
        this.normalColor = color;
        this.noLrcTextColor = color;
        refresh();
    }

    @Override
    public void setOnPlayIndicatorLineListener(PlayIndicatorLineListener playIndicatorListener) {
        this.playIndicatorListener = playIndicatorListener;
    }

    /**
     * The drawable must be non-null; it takes the current indicatorRect bounds immediately.
     */
    public void setPlayDrawable(Drawable playIcon) {
        this.playIcon = playIcon;
        playIcon.setBounds(indicatorRect);
        refresh();
    }


    public void setTouchDelay(int lrcTouchDelay) {
        this.lrcTouchDelay = lrcTouchDelay;
        refresh();
    }

    public LyricView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; init must run before any draw or touch, because it creates the
     * paints, the scroller and indicatorRect.
     */
    public LyricView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LogUtils.info(TAG, "LyricView: ");
        init(context, attrs);
    }


}
