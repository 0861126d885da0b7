/*
 * Animates circles that spread out from the center of the view. Each draw paints every ripple,
 * grows each radius by speed and removes ripples wider than half the view. When the newest ripple
 * has spread far enough, a new one starts. Alpha can fade with the radius. Each draw calls
 * invalidate, so the animation keeps running while the view is drawn.
 */
package com.tencent.wecarflow.ui.widget.soundeffect;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.resources.SkinResources;

import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;

public class RippleView extends View {

    /**
     * Starting alpha of every new ripple, on the paint's 0 to 255 scale.
     */
    private int maxAlpha = 190;
    private Paint paint;
    private Context context;
    private float height;
    private float width;
    private List<Ripple> ripples;

    private int speed;
    private int density;
    private int color;
    private boolean fill;
    private boolean alphaFade;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        // The attribute is read as a resource id and resolved through SkinResources, so it must
        // reference a color resource.
        color = SkinResources.getColor(ta.getResourceId(R.styleable.RippleView_cColor, R.color.sound_effect_speaker_ripple));
        speed = ta.getInt(R.styleable.RippleView_cSpeed, 1);
        density = ta.getInt(R.styleable.RippleView_cDensity, 10);
        fill = ta.getBoolean(R.styleable.RippleView_cIsFill, false);
        alphaFade = ta.getBoolean(R.styleable.RippleView_cIsAlpha, false);
        ta.recycle();

        initPaint();
    }

    private void initPaint() {
        context = getContext();
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(DimensionUtils.dpToPx(context, 1f));
        if (fill) {
            paint.setStyle(Paint.Style.FILL);
        } else {
            paint.setStyle(Paint.Style.STROKE);
        }
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        ripples = new ArrayList<>();
        // One ripple at radius 0 is seeded, so the first frame has something to draw and the spawn
        // check has a newest ripple to test.
        Ripple ripple = new Ripple(0, maxAlpha);
        ripples.add(ripple);
        // density now holds a pixel value; the spawn check converts it again with dpToPx.
        density = DimensionUtils.dpToPx(context, density);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRipples(canvas);
    }

    private void drawRipples(Canvas canvas) {

        canvas.save();

        for (int i = 0; i < ripples.size(); i++) {
            Ripple ripple = ripples.get(i);
            paint.setAlpha(ripple.alpha);
            canvas.drawCircle(width / 2, height / 2, ripple.radius - paint.getStrokeWidth(), paint);
            if (ripple.radius > width / 2) {
                ripples.remove(i);
            } else {
                if (alphaFade) {
                    // The fade is linear from maxAlpha at the center to 0 at half the width,
                    // computed before the radius grows. With width 240 and radius 60: 190 - 60 *
                    // 190 / 120 = 95.
                    ripple.alpha = (int) (maxAlpha - ripple.radius * (maxAlpha / (width / 2.0)));
                }
                // speed is added as raw pixels per drawn frame, so the visible speed depends on
                // the frame rate.
                ripple.radius = ripple.radius + speed;
            }
        }

        // Start a new ripple once the newest one has spread far enough
        if (ripples.size() > 0) {
            if (ripples.get(ripples.size() - 1).radius > DimensionUtils.dpToPx(context, density)) {
                ripples.add(new Ripple(0, maxAlpha));
            }
        }

        // Schedules the next frame.
        invalidate();

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only an EXACTLY spec is used as given. AT_MOST and UNSPECIFIED both fall back to 120dp,
        // even when the parent allows less.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = DimensionUtils.dpToPx(context, 120f);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = DimensionUtils.dpToPx(context, 120f);
        }

        // width and height are stored as fields because drawRipples uses them for the center and
        // the removal limit.
        setMeasuredDimension((int) width, (int) height);
    }

    public void setPaintColor(int color) {
        this.color = color;
        // The paint is updated at once, and the continuous redraw shows the new color on the next
        // frame.
        paint.setColor(color);
    }

    static class Ripple {
        int radius;
        int alpha;

        Ripple(int radius, int alpha) {
            this.radius = radius;
            this.alpha = alpha;
        }
    }
}
