/*
 * Draws a row of vertical bars that rise and fall like an equalizer. Each bar keeps a phase
 * counter; every draw maps that phase through a sine to a height, then advances it by 1 or 2
 * modulo mInterval. While not stopped, onDraw starts a main-thread Handler loop that invalidates
 * the view every mRefreshInterval milliseconds; stopping lets the loop lapse and resets the bars
 * to one fixed phase. Touch events also go to a Hippy gesture dispatcher when one is set.
 */
package com.tencent.wecarflow.hippy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

import java.util.ArrayList;
import java.util.List;

@Keep
public class WaveAnimView extends View implements HippyViewBase {

    private static final String TAG = "WaveAnimView";
    /**
     * Bound to the main looper, so ticks run on the UI thread; clearLoop removes everything queued
     * here.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mRunnable;
    private boolean mIsRunning = false;
    private final Paint paint = new Paint();
    private final List<Long> mCurrentBarInterval = new ArrayList<>();
    private NativeGestureDispatcher mGestureDispatcher;
    private long mRefreshInterval = 41;
    /**
     * Phases run over [0, mInterval), which sin(PI * phase / mInterval) maps onto a half sine
     * wave, rising from 0 to 1 and back to 0.
     */
    private long mInterval = 32;
    private int mNumOfBar = 4;
    private boolean mStop = false;

    public WaveAnimView(@NonNull Context context) {
        super(context);
        initView();
    }

    public WaveAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void clearLoop(){
        // A null token removes every pending callback, so at most one tick is ever queued.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void drawWave(Canvas canvas){
        if (mCurrentBarInterval.size() == 0){
            resetBarHeight(true);
        }

        float width = getWidth() / 2f;
        // With a view width of 200 and 4 bars: width = 100, bar = 25 and offset = 12.5, giving
        // lefts 12.5, 62.5, 112.5 and 162.5, with gaps as wide as the bars.
        float singleBarWidth = width / mNumOfBar;
        float interval = singleBarWidth / 2;
        float bottom = getHeight();
        // Bars end at the bottom edge, and their tops vary between 1/3 and 2/3 of the height from
        // the bottom. For example, a height of 90 gives a top of 60 at phase 0 and a top of 30 at
        // peak.
        float maxBarHeight = bottom  - bottom / 3f;

        float baseHeight = maxBarHeight;
        for (int i = 0; i < mNumOfBar; i++){
            long currentInterval = mCurrentBarInterval.get(i);
            double theta = Math.sin(Math.PI * currentInterval / mInterval);
            double barHeight = theta * baseHeight / 2f;
            // The added step is 1 or 2, because the random value in [0, 2) is truncated. Bars
            // therefore drift out of step, and phases advance even on draws made while stopped.
            mCurrentBarInterval.set(i, (currentInterval + 1 + (int)(Math.random() * 2)) % mInterval);

            float left = interval + 2 * i * singleBarWidth;
            float right = left + singleBarWidth;
            float top = maxBarHeight - (float) barHeight;

            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    private void initView(){
        mRunnable = new Runnable() {
            @Override
            public void run() {
                postInvalidate();
                if (!mStop){
                    clearLoop();
                    // The loop reschedules only while not stopped; clearing first keeps a single
                    // pending tick.
                    mHandler.postDelayed(this, mRefreshInterval);
                }
            }
        };
        paint.setColor(0xffffffff);
    }

    private void resetBarHeight(boolean isRandom){
        mCurrentBarInterval.clear();
        if (isRandom){
            for (int i = 0; i < mNumOfBar; i++){
                mCurrentBarInterval.add((long) Math.floor(Math.random() * mInterval));
            }
        } else {
            for (int i = 0; i < mNumOfBar; i++){
                // A stopped bar sits at mInterval / 6 using integer division, for example 32 / 6 =
                // 5.
                mCurrentBarInterval.add(mInterval/ 6);
            }
        }
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return mGestureDispatcher;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearLoop();
        // Resetting the flag lets the next onDraw after reattaching restart the loop.
        mIsRunning = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mStop){
            mIsRunning = false;
            drawWave(canvas);
            return;
        }

        // The loop is started only once, and later ticks come from the runnable itself.
        if (!mIsRunning){
            mIsRunning = true;
            clearLoop();
            mHandler.postDelayed(mRunnable, mRefreshInterval);
        }
        drawWave(canvas);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if (mGestureDispatcher != null) {
            // The event counts as handled if either the View or the dispatcher handled it.
            result |= mGestureDispatcher.handleTouchEvent(event);
        }
        return result;
    }

    public void setColor(int color){
        paint.setColor(color);
        invalidate();
    }

    public void setColor(String color){
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        mGestureDispatcher = dispatcher;
    }

    public void setInterval(int interval){
        if (interval == 0) {
            return;
        }
        mInterval = interval;
        invalidate();
    }

    public void setNumOfBar(int numOfBar){
        mNumOfBar = numOfBar;
        // The phase list is rebuilt to the new bar count, so drawWave can index every bar.
        resetBarHeight(!mStop);
        invalidate();
    }

    public void setRefreshInterval(long refreshInterval){
        mRefreshInterval = refreshInterval;
        invalidate();
    }

    public void setStop(boolean stop) {
        mStop = stop;
        resetBarHeight(!stop);
        invalidate();
    }
}
