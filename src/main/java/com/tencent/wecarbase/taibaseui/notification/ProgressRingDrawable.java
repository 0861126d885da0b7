/*
 * Drawable that paints a progress ring inside its bounds. Both paints share the stroke width and
 * round caps set once in the constructor. draw recomputes the oval from the current bounds on
 * every call, so a resize needs no extra step. The setters change only paint state or progress and
 * then ask for a redraw.
 */
package com.tencent.wecarbase.taibaseui.notification;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A ring of the given width: a full background ring and, over it, an arc for the progress
 * (0..1, drawn clockwise from the top).
 */
public class ProgressRingDrawable extends Drawable {
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRingWidth;
    private final RectF mOval = new RectF();
    /**
     * Starts at 1, so a new drawable shows a full progress arc.
     */
    private float mProgress = 1f;

    public ProgressRingDrawable(float ringWidth, int bgRingColor, int progressRingColor) {
        mRingWidth = ringWidth;
        for (Paint paint : new Paint[]{mBgPaint, mProgressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ringWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        mBgPaint.setColor(bgRingColor);
        mProgressPaint.setColor(progressRingColor);
    }

    public void setColors(int bgRingColor, int progressRingColor) {
        mBgPaint.setColor(bgRingColor);
        mProgressPaint.setColor(progressRingColor);
        invalidateSelf();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setProgress(float progress) {
        // Clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes 0, keeping the sweep within one turn.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The stroke is centred on the oval, so insetting by half the width keeps it inside the
        // bounds. For example, bounds 0..100 with width 10 give an oval of 5..95 and a stroke
        // reaching 0..100.
        float inset = mRingWidth / 2f;
        mOval.set(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset);
        canvas.drawArc(mOval, 0f, 360f, false, mBgPaint);
        // -90 degrees is the top. A progress of 0.25 gives a 90-degree sweep that ends at the
        // right.
        canvas.drawArc(mOval, -90f, 360f * mProgress, false, mProgressPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mBgPaint.setAlpha(alpha);
        mProgressPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mBgPaint.setColorFilter(colorFilter);
        mProgressPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the ring leaves the centre and the corners of the bounds unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
