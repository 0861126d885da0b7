/*
 * Paints a translucent highlight over a list item view that sweeps in from the right edge.
 * startSelectedAnim runs a 375 ms animation from 0 to 1 with a cubic ease-out. Each frame stores
 * the progress and invalidates the target view, and draw must be called from that view's drawing
 * pass to paint the rectangle for the current progress.
 */
package com.tencent.wecarspeech.fusionsdk.sdk.view.selectable.widget;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.tencent.wecarspeech.fusionsdk.sdk.view.anim.easing.cubic.CubicEaseOutInterpolator;

class ListItemAnimator {

    private View mTargetView;

    private ValueAnimator valueAnimator;

    private Paint mPaint;
    private Rect mRect;

    private float progress = 0.0f;

    ListItemAnimator(View view) {
        mTargetView = view;
        valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.setDuration(375);
        valueAnimator.setInterpolator(new CubicEaseOutInterpolator(375L));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (valueAnimator.getAnimatedValue() != null) {
                    // A null animated value keeps the last progress, but the view is still
                    // invalidated.
                    progress = (float) valueAnimator.getAnimatedValue();
                }
                mTargetView.postInvalidate();
            }
        });

        mRect = new Rect();
        mPaint = new Paint();
        // This starting color is replaced by startSelectedAnim before the animation runs.
        mPaint.setColor(0x1A378BF8);
    }

    void draw(Canvas canvas) {
        // the highlight grows from the right edge as progress goes from 0 to 1
        mRect.left = (int) (mTargetView.getWidth() * (1 - progress));
        mRect.top = 0;
        mRect.right = mTargetView.getWidth();
        mRect.bottom = mTargetView.getHeight();
        canvas.drawRect(mRect, mPaint);
    }

    void startSelectedAnim() {
        mPaint.setColor(0x14FFFFFF);
        valueAnimator.start();
    }
}
