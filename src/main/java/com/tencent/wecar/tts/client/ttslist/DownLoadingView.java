/*
 * Draws a grey full-circle track and a blue arc on top of it, swept clockwise from the top in
 * proportion to progress; setProgress clamps the value and asks for a redraw. The public
 * mNotFinished is written here only by setProgress.
 */
package com.tencent.wecar.tts.client.ttslist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The download button of a voice package row: a ring filled by the download progress (0-100).
 * mNotFinished stays true until the progress reaches 100.
 */
public class DownLoadingView extends View {
    public boolean mNotFinished = true;
    private int mProgress;
    private final Paint mTrack = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public DownLoadingView(Context context) {
        this(context, null);
    }

    public DownLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3 dp stroke in pixels, e.g. 6 px at density 2.0; both paints use it.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrack.setStyle(Paint.Style.STROKE);
        mTrack.setStrokeWidth(stroke);
        mTrack.setColor(Color.GRAY);
        mFill.setStyle(Paint.Style.STROKE);
        mFill.setStrokeWidth(stroke);
        mFill.setColor(Color.rgb(0x2E, 0x8B, 0xFF));
    }

    public void setProgress(int progress) {
        // Example: 150 is stored as 100 and -5 as 0, so onDraw never sweeps past a full circle.
        mProgress = Math.max(0, Math.min(100, progress));
        // Only exactly 100 makes it false; a later lower progress sets it back to true.
        mNotFinished = mProgress < 100;
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the oval's edge, so insetting by a full stroke width keeps it
        // inside the view. Example: a 100 px view with a 6 px stroke gets an oval from 6 to 94.
        float inset = mTrack.getStrokeWidth();
        mOval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(mOval, 0, 360, false, mTrack);
        // In Canvas, 0° is 3 o'clock and angles grow clockwise, so -90 starts at the top; progress
        // 25 sweeps 90°, a quarter ring ending at 3 o'clock.
        canvas.drawArc(mOval, -90, 360f * mProgress / 100f, false, mFill);
    }
}
