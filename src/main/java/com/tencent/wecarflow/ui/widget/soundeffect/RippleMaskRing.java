/*
 * Draws two concentric stroked circles centered in the view: an outer ring in ringColor and an
 * inner mask ring in a skin color, whose stroke width grows with scale squared. setRingParams
 * changes the thickness and scale and schedules a redraw.
 */
package com.tencent.wecarflow.ui.widget.soundeffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import app.resources.SkinResources;

import com.tencent.wecarflow.ui.R;

public class RippleMaskRing extends View {

    private Paint paint;
    private int ringColor;
    private int maskColor;
    private float ringThickness;
    private float scale = 1;

    public RippleMaskRing(Context context) {
        this(context, null);
    }

    public RippleMaskRing(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public RippleMaskRing(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RippleMaskRing);
        // The ring color can come from the layout attribute, with a skin color as the default; the
        // mask color always comes from the skin.
        ringColor = ta.getColor(R.styleable.RippleMaskRing_ringColor, SkinResources.getColor(R.color.recommend_bg));
        maskColor = SkinResources.getColor(R.color.bg_select_car_model_whole);
        // The default thickness is 1 pixel.
        ringThickness = ta.getDimensionPixelSize(R.styleable.RippleMaskRing_ringThickness, 1);
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        // STROKE centers the line on the radius, so each circle paints a band half its stroke
        // width on either side.
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setRingParams(float thickness, float scale) {
        this.ringThickness = thickness;
        this.scale = scale;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int wSize = getMeasuredWidth();
        int hSize = getMeasuredHeight();
        int x = wSize / 2;
        int y = hSize / 2;

        float outCircleX = (x - ringThickness / 2f);
        float outCircleY = (y - ringThickness / 2f);
        // The radius is half the diagonal of the view inset by half the thickness. In a 200x200
        // view with thickness 20, offsets of 90 give a radius of about 127.3. The band from 117.3
        // to 137.3 lies beyond the 100 half-width, so it shows only toward the corners.
        float r = (float) Math.sqrt(outCircleX * outCircleX + outCircleY * outCircleY);
        paint.setColor(ringColor);
        paint.setStrokeWidth(ringThickness);
        canvas.drawCircle(x, y, r, paint);

        // Inner mask ring, its width grows with the square of the scale
        outCircleX = (outCircleX - ringThickness * scale * scale / 3f);
        // With thickness 20 and scale 1, the width is about 6.67 and the offsets are about 83.3,
        // which gives a radius of about 117.9.
        outCircleY = (outCircleY - ringThickness * scale * scale / 3f);
        r = (float) Math.sqrt(outCircleX * outCircleX + outCircleY * outCircleY);
        paint.setStrokeWidth(ringThickness * scale * scale / 3f);
        paint.setColor(maskColor);
        canvas.drawCircle(x, y, r, paint);
    }

}
