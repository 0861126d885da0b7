/*
 * Hippy loading indicator that draws two circles crossing each other along a horizontal line, one
 * shrinking and one growing, with their overlap filled in a third colour. A Handler loop posts a
 * redraw every mRefreshInterval ms, each draw advances one frame, and a full cycle lasts mInterval
 * frames. Inside a HippyListView it redraws only while near the top of the list, but the loop
 * keeps rescheduling itself. The first visible draw while attached starts the loop. Detach, GONE
 * or INVISIBLE, and manual-start mode stop it.
 */
package com.tencent.wecarflow.hippy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.mtt.hippy.views.list.HippyListView;

@Keep
public class LoadingView extends View implements HippyViewBase {

    private static final String TAG = "LoadingView";

    /**
     * Geometry is set in a 96-unit square that is scaled by width / 96. Radii range from 8 to 15
     * with 12 at the turning points, and centres travel between x 26 and x 70.
     */
    private static final float BASE_SIZE = 96.0f;
    private static final float R_MIN = 8.0f;
    private static final float X_MIN = 26.0f;
    private static final float R_MAX = 15.0f;
    private static final float X_MAX = 70.0f;
    private static final float R_MID = 12.0F;


    private NativeGestureDispatcher mGestureDispatcher;
    /**
     * Nearest HippyListView ancestor, found on attach and cleared on detach. When it is null,
     * every tick redraws.
     */
    private HippyListView mParentListView = null;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * True while the Handler loop is scheduled. When it is false, the next visible draw restarts
     * the loop.
     */
    private boolean mIsRunning = false;
    private long mCurrentFrame = 0;
    private final Paint mPaint1 = new Paint();
    private final Paint mPaint2 = new Paint();
    private final Paint mPaintIntersect = new Paint();

    /**
     * Delay in ms between loop ticks, and therefore between frames.
     */
    private long mRefreshInterval = 41L;
    /**
     * Long division: 1064 / 41 gives 25, so the default cycle is 25 frames, about 1025 ms.
     */
    private long mInterval = 1064 / mRefreshInterval;

    private String mColor1 = "#ff7360ef";
    private String mColor2 = "#ff5373f5";
    private String mColorIntersect = "#ffa1a8fe";

    /**
     * Reused on every tick to hold screen positions for the visibility test.
     */
    private final int[] mLoadingViewLocation = new int[2];
    private final int[] mListViewLocation = new int[2];

    private boolean mNeedManualStart = false;

    public LoadingView(@NonNull Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Passing null removes every callback and message on this view's handler, so after a repost
     * only one loop runnable is pending.
     */
    private void clearLoop() {
        mHandler.removeCallbacksAndMessages(null);
    }

    private void drawTwoCircle(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        if (w < 0) {
            return;
        }
        // For example, a width of 192 gives scale 2. centerY below works out to half the width,
        // not half the height.
        float scale = w / BASE_SIZE;

        float decRadius;
        float incRadius;

        float decX;
        float incX;

        // 当前帧在半个周期内的位置
        float frame = mCurrentFrame;
        // The second half of the cycle is shifted back by half a cycle, so it replays the same
        // motion with the paints swapped. With 25 frames, frame 12 ends with the circles near x 70
        // and 26, and frame 13 becomes 0.5 and starts again near x 26 and 70 in the other colours.
        boolean inc = frame < mInterval / 2f;
        if (!inc) {
            frame -= mInterval / 2f;
        }
        // lt runs from 1 down to 0 and back to 1 over each half. At lt = 1 both radii are 12, and
        // at lt = 0 they are 8 and 15.
        float lt = Math.abs(frame - mInterval / 4f) / (mInterval / 4f);
        // len rises from 0 towards 44 over each half along a quarter sine wave, moving one centre
        // right and the other left by the same amount.
        float len = (float) (44.0f * Math.sin(frame / (mInterval / 2.0f) * Math.PI / 2.0f));
        decRadius = (R_MIN + lt * (-R_MIN + R_MID)) * scale;
        incRadius = (R_MAX + lt * (-R_MAX + R_MID)) * scale;

        decX = (X_MIN + len) * scale;
        incX = (X_MAX - len) * scale;

        float centerY = BASE_SIZE * scale / 2.0f;

        // 判断是否需要交换种颜色
        if (inc) {
            canvas.drawCircle(decX, centerY, decRadius, mPaint1);
            canvas.drawCircle(incX, centerY, incRadius, mPaint2);
        } else {
            canvas.drawCircle(decX, centerY, decRadius, mPaint2);
            canvas.drawCircle(incX, centerY, incRadius, mPaint1);
        }

        // Clipping to both circles limits the rectangle fill to their overlap. A null or empty
        // colour skips this step.
        if (mColorIntersect != null && mColorIntersect.length() > 0) {
            Path p1 = new Path();
            p1.addCircle(decX, centerY, decRadius, Path.Direction.CW);
            Path p2 = new Path();
            p2.addCircle(incX, centerY, incRadius, Path.Direction.CW);

            canvas.clipPath(p1);
            canvas.clipPath(p2, Region.Op.INTERSECT);
            canvas.drawRect(0, 0, w, h, mPaintIntersect);
        }

        // Advances the frame after drawing and wraps it at mInterval.
        mCurrentFrame = (mCurrentFrame + 1) % mInterval;
    }

    /**
     * Walks up the ancestors and keeps the first HippyListView found. The field stays null when
     * there is none.
     */
    private void getLoadingViewParent() {
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof HippyListView) {
                mParentListView = (HippyListView) parent;
                break;
            }
            parent = parent.getParent();
        }
    }

    private void initView() {
        mPaint1.setColor(Color.parseColor(mColor1));
        mPaint1.setAntiAlias(true);

        mPaint2.setColor(Color.parseColor(mColor2));
        mPaint2.setAntiAlias(true);

        mPaintIntersect.setColor(Color.parseColor(mColorIntersect));

        mHandler = new Handler();
        // Inside a list, redraws only when the view's right edge is past the list's left edge and
        // its top is less than 70% of its height above the list's top. For example, with height
        // 100 and the list top at y 500, a view top at y 450 redraws and a view top at y 420 does
        // not.
        mRunnable = () -> {

            if (mParentListView != null) {
                // 子view在屏幕内才刷新
                getLocationOnScreen(mLoadingViewLocation);
                mParentListView.getLocationOnScreen(mListViewLocation);
                if (getWidth() + mLoadingViewLocation[0] > mListViewLocation[0]
                        // 第二个条件：loading和listview上边的距离小于loading高度的70%
                        && mListViewLocation[1] - mLoadingViewLocation[1] < getHeight() * 0.7) {
                    postInvalidate();
                }
            } else {
                // 不在listview中时直接刷新
                postInvalidate();
            }

            // 不论可不可见，都一直循环
            clearLoop();
            // Rescheduling itself after clearLoop keeps a single pending runnable each tick.
            mHandler.postDelayed(mRunnable, mRefreshInterval);
        };
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only finds the list here. The loop starts on the first visible draw.
        getLoadingViewParent();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Resetting mIsRunning lets the next visible draw after reattaching restart the loop.
        mParentListView = null;
        clearLoop();
        mIsRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getVisibility() != VISIBLE) {
            return;
        }

        // The first tick is delayed by mInterval taken as milliseconds (25 by default). Later
        // ticks use mRefreshInterval.
        if (!mIsRunning && isAttachedToWindow()) {
            mIsRunning = true;
            // 停止定时任务
            clearLoop();
            // 刷新一帧后再执行定时器
            mHandler.postDelayed(mRunnable, mInterval);
        }
        // In manual-start mode each draw schedules the loop and then removes it at once, and
        // nothing is drawn.
        if (mNeedManualStart) {
            mIsRunning = false;
            // 停止定时任务
            clearLoop();
        } else {
            drawTwoCircle(canvas);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isHandled = super.onTouchEvent(event);
        if(mGestureDispatcher != null) {
            isHandled |= mGestureDispatcher.handleTouchEvent(event);
        }
        return isHandled;
    }

    /**
     * The colour strings go to Color.parseColor, which throws on anything it cannot parse, so
     * values must look like "#ff7360ef".
     */
    public void setColor1(String color1) {
        mColor1 = color1;
        mPaint1.setColor(Color.parseColor(mColor1));
        invalidate();
    }

    public void setColor2(String color2) {
        mColor2 = color2;
        mPaint2.setColor(Color.parseColor(mColor2));
        invalidate();
    }

    /**
     * Null or empty turns off the overlap fill without parsing, and leaves the previous paint
     * colour in place.
     */
    public void setColorIntersect(String colorIntersect) {
        mColorIntersect = colorIntersect;
        if (mColorIntersect != null && mColorIntersect.length() > 0) {
            mPaintIntersect.setColor(Color.parseColor(mColorIntersect));
        }
        invalidate();
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher gestureDispatcher) {
        mGestureDispatcher = gestureDispatcher;
    }

    /**
     * Zero is ignored because the value is used as the divisor for the frame modulo and the
     * half-cycle maths. mCurrentFrame is not reset, so a single draw may use a position from the
     * old cycle before the wrap brings it in range.
     */
    public void setInterval(int interval) {
        if (interval == 0) {
            return;
        }
        mInterval = interval;
        invalidate();
    }

    /**
     * Invalidates only when switching from true to false, so the next draw restarts the loop.
     */
    public void setNeedManualStart(boolean needManualStart) {
        if (!needManualStart && mNeedManualStart) {
            invalidate();
        }
        mNeedManualStart = needManualStart;
    }

    /**
     * Takes effect when the loop next reschedules itself.
     */
    public void setRefreshInterval(long refreshInterval) {
        mRefreshInterval = refreshInterval;
        invalidate();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Hiding stops the loop and resets the flag. Any other value posts a redraw so onDraw can
        // restart the loop.
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            mIsRunning = false;
            // 停止定时任务
            clearLoop();
        } else {
            postInvalidate();
        }
    }
}
