/*
 * Draws a ripple of expanding, fading circles around a set centre point, each growing from radius
 * 10 toward mMaxRadius over mDuration ms. start runs mCreateCircle, which adds a Circle every
 * mSpeed ms until mRepeatNumber attempts are made, then calls stop. onDraw computes each circle's
 * radius and alpha from its age, drops circles older than mDuration, and schedules a new frame
 * every 10 ms while any remain. When built with a WindowManager, stop and stopImmediately remove
 * the view from it and reset the run state.
 */
package com.tencent.wecarspeech.tapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TapView extends View {
    private static final String TAG = "TapView";
    private float mViewX, mViewY;            // view 中心坐标
    private float mInitialRadius = 10.0f;    // 起始半径
    /**
     * Computed in onSizeChanged from the shorter side of the view.
     */
    private float mMaxRadius;                // 最大半径
    /**
     * The constructors that call init replace this with 2000.
     */
    private long mDuration = 1500;           // 持续时间
    /**
     * Also the minimum gap, in ms, that newCircle enforces between two circles.
     */
    private int mSpeed = 500;                // 创建圆的时间间隔，可用于设置扩散速度
    private float mMaxRadiusRate = 0.85f;    // 最大半径占View宽度的比例, 不要超过1.0f
    private List<Circle> mCircleList = new ArrayList<>();
    private Interpolator mInterpolator = new LinearInterpolator();
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mMaxRadiusSet;           // 是否设置了最大半径
    private boolean mIsRunning;              // 水波纹扩散动画是否在运行
    /**
     * Number of creation attempts mCreateCircle makes before calling stop; setRepeatNumber ignores
     * values below 1.
     */
    private int mRepeatNumber = 3;           // 重复次数
    private int currentRepeatNumber = 0;     // 当前重复的次数
    /**
     * Starts at 0, so the first newCircle call always passes the gap check.
     */
    private long mLastCreateTime;            // 最后一次创建圆的时间
    private WindowManager mWindowManager;
    private Context mContext;

    /**
     * This constructor skips init, so duration stays 1500 and the interpolator stays linear; it
     * also gets no WindowManager.
     */
    public TapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TapView(View view) {
        super(view.getContext());
        init();
    }

    /**
     * The WindowManager given here is what stop and stopImmediately remove the view from; with
     * none, they remove nothing.
     */
    public TapView(Context context, WindowManager windowManager) {
        super(context);
        mContext = context;
        mWindowManager = windowManager;
        init();
    }

    private void init() {
        setDuration(2000);
        setStyle(Paint.Style.FILL);
        setInterpolator(new LinearOutSlowInInterpolator());
    }

    // 添加一循环就执行一次的任务
    private Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            // Example with mRepeatNumber 3 and mSpeed 500: circles are added at 0, 500 and 1000
            // ms, then the run at 1500 ms finds the count at 3 and calls stop. Clearing mIsRunning
            // also ends the loop.
            if (mIsRunning && currentRepeatNumber < mRepeatNumber) {
                newCircle();
                postDelayed(mCreateCircle, mSpeed);
                currentRepeatNumber++;
            } else {
                stop();
            }
        }
    };

    // 新建一个圆
    private void newCircle() {
        long createTime = System.currentTimeMillis();
        // If less than mSpeed ms has passed since the last circle, none is added, though
        // mCreateCircle still counts the attempt.
        if (createTime - mLastCreateTime < mSpeed) {
            return;
        }
        Circle circle = new Circle();
        mCircleList.add(circle);
        // invalidate starts the onDraw cycle, which keeps rescheduling itself while circles
        // remain.
        invalidate();
        mLastCreateTime = createTime;
    }

    // 单个扩散的圆
    private class Circle {
        private long mCreateTime = 0;

        Circle() {
            mCreateTime = System.currentTimeMillis();
        }

        /*
        当前透明度--Alpha，由当前半径占可扩散范围的比例经插值器换算得出
        初始值为255, 最终值为0
        */
        int getAlpha() {
            // Fraction of the radius range covered so far; with max 100 and a current radius of 55
            // it is (55-10)/(100-10) = 0.5. The interpolator is applied again to this ratio, and
            // the result is subtracted from 255, so alpha falls from 255 toward 0.
            float ratio = (getCurrentRadius() - mInitialRadius) / (mMaxRadius - mInitialRadius);
            //通过时间插值器转换，得到透明度
            return (int) (255.0f - mInterpolator.getInterpolation(ratio) * 255.0f);
        }

        /**
         * Age divided by mDuration gives time progress; for example, 1000 ms into 2000 ms is 0.5.
         * The interpolator maps this before it is scaled into the range from mInitialRadius to
         * mMaxRadius.
         */
        float getCurrentRadius() {
            // 获取从创建到现在的时间，计算扩散百分比
            float percent = (System.currentTimeMillis() - mCreateTime) * 1.0f / mDuration;
            // 获取由时间插值器转换成的扩散百分比 乘以可扩散的范围 再加上起始半径  得出当前的半径
            return mInitialRadius + mInterpolator.getInterpolation(percent) * (mMaxRadius - mInitialRadius);
        }

    }

    /**
     * 得到这次View的运行情况
     * @return mIsRunning  true为正在运行，false为停止运行
     */
    public boolean isRunning(){
        return mIsRunning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An explicit Iterator lets expired circles be removed during the loop without a
        // ConcurrentModificationException.
        Iterator<Circle> iterable = mCircleList.iterator();
        while (iterable.hasNext()) {
            Circle circle = iterable.next();
            float radius = circle.getCurrentRadius();
            // A circle is drawn only while younger than mDuration, so its progress stays below 1.
            if (System.currentTimeMillis() - circle.mCreateTime < mDuration) {
                mPaint.setAlpha(circle.getAlpha());
                canvas.drawCircle(mViewX, mViewY, radius, mPaint);
            } else {
                Log.e(TAG, "onDraw: \u6301\u7eed\u65f6\u95f4" + (System.currentTimeMillis() - circle.mCreateTime));
                iterable.remove();
            }
        }
        // The 10 ms delayed redraw is what animates the circles; once the list is empty, drawing
        // stops until newCircle invalidates again.
        if (mCircleList.size() > 0) {
            // 仍有圆在扩散，延时刷新下一帧
            Log.e(TAG, "onDraw: radius postInvalidateDelayed" );
            postInvalidateDelayed(10);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // For example, a 1080 by 720 view gives 720 * 0.85 / 2 = 306.
        if (!mMaxRadiusSet) {
            // view较短一边的长度为直径，半径就是直径 * 倍率 / 2
            mMaxRadius = Math.min(w, h) * mMaxRadiusRate / 2.0f;
            Log.e(TAG, "onSizeChanged: width " + w + " height " + h );
        }
    }

    /**
     * 设置颜色
     * @param color 颜色
     */
    public void setColor(int color) {
        mPaint.setColor(color);
    }

    /**
     * 设置扩散一个波纹的时间
     * @param duration  毫秒
     */
    private void setDuration(int duration) {
        if (duration < 0) {
            Log.e(TAG, "Duration time \u4e0d\u80fd\u5c0f\u4e8e 0");
        }
        mDuration = duration;
    }

    /**
     * 设置最大半径占View的比例
     */
    private void setMaxRadiusRate(float rate) {
        this.mMaxRadiusRate = rate;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.mInterpolator = interpolator;
        // A null argument falls back to a LinearInterpolator, so the drawing code can always call
        // getInterpolation.
        if (interpolator == null) {
            this.mInterpolator = new LinearInterpolator();
        }

    }

    public void setRepeatNumber(int num) {
        // Zero or negative counts keep the previous value, which is 3 by default.
        if (num > 0) {
            this.mRepeatNumber = num;
        }
    }

    public void setSite(float x, float y) {
        // Negative coordinates are ignored, leaving the centre at its previous value, which starts
        // at 0, 0.
        if (x < 0 || y < 0) {
            return;
        }
        this.mViewX = x;
        this.mViewY = y;
    }

    /**
     * 设置风格，填充还是描边
     */
    private void setStyle(Paint.Style style) {
        mPaint.setStyle(style);
    }

    /**
     * 开始
     */
    public void start() {
        // The guard keeps a second start from launching a second creation loop; run executes
        // synchronously here, so the first circle is added at once.
        if (!mIsRunning) {
            mIsRunning = true;
            mCreateCircle.run();
        }
    }

    /**
     * 结束
     */
    public void stop() {
        // Removal waits 400 ms and happens only when a WindowManager was given; mIsRunning stays
        // true until then, so start calls in that gap are refused.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mWindowManager != null) {
                    mWindowManager.removeViewImmediate(TapView.this);
                    mIsRunning = false;
                    mCircleList.clear();
                    currentRepeatNumber = 0;
                    mWindowManager = null;
                    mContext = null;
                }
            }
        }, 400);
    }

    /**
     * Resets state at once and removes the view with removeView; clearing mWindowManager makes any
     * pending stop runnable do nothing.
     */
    public void stopImmediately(){
        mIsRunning = false;
        mCircleList.clear();
        invalidate();
        if (mWindowManager != null) {
            mWindowManager.removeView(TapView.this);
            mIsRunning = false;
            mCircleList.clear();
            currentRepeatNumber = 0;
            mWindowManager = null;
            mContext = null;
        }
    }
}
