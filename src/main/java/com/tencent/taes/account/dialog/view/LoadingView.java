/*
 * Custom view that draws three loading dots in a row: two gray and one white, sized from the
 * view's height. Dots and their colors are kept in two parallel lists. Those lists are rebuilt in
 * onSizeChanged, which setDay also calls to switch between day and night colors. onDraw only walks
 * the lists by index.
 */
package com.tencent.taes.account.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.taes.framework.R;

import java.util.LinkedList;

public class LoadingView extends View {
    /**
     * Chooses day or night colors; it is read only in onSizeChanged.
     */
    private boolean day;
    private Paint paint;
    float viewHeight;
    float viewWidth;
    /**
     * Stays -1 until the first size change loads a resource color.
     */
    private int grayColor = -1;
    private int whiteColor = -1;
    /**
     * Parallel to dotColors: entry i of dotColors is the color of dot i, so both lists must always
     * have the same length.
     */
    private LinkedList<Dot> dots = new LinkedList<>();
    private LinkedList<Integer> dotColors = new LinkedList<>();

    private class Dot {
        private PointF center;
        private double radius;

        public Dot(PointF center, double radius) {
            this.center = center;
            this.radius = radius;
        }
    }

    public LoadingView(Context context) {
        super(context);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so the dots are drawn with smooth edges.
        Paint paint = new Paint(1);
        this.paint = paint;
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint(1);
        this.paint = paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first size change both lists are empty and nothing is drawn.
        for (int i = 0; i < this.dots.size(); i++) {
            Dot dot = this.dots.get(i);
            this.paint.setColor(this.dotColors.get(i).intValue());
            canvas.drawCircle(dot.center.x, dot.center.y, (float) dot.radius, this.paint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.viewHeight = getHeight();
        this.viewWidth = getWidth();
        // Colors are read only here, on a size change or a setDay call, from the day or night
        // resources.
        if (this.day) {
            this.grayColor = getContext().getResources().getColor(R.color.gray_day);
            this.whiteColor = getContext().getResources().getColor(R.color.white_day);
        } else {
            this.grayColor = getContext().getResources().getColor(R.color.gray);
            this.whiteColor = getContext().getResources().getColor(R.color.white);
        }
        // Example: 200x50 gives radius 20 and interval (160 - 20) / 3 ≈ 46.7. The first center is
        // at x = 40 + 20 = 60, y = 25, and the others follow at about 106.7 and 153.3.
        double radius = (this.viewHeight * 0.8f) / 2.0d;
        double interval = ((this.viewWidth * 0.8f) - radius) / 3.0d;
        double x = (this.viewWidth * 0.19999999f) + radius;
        double y = this.viewHeight / 2.0f;
        PointF p1 = new PointF((float) x, (float) y);
        // The first two dots are gray and the third is white. Each call replaces the three dots and
        // three colors of the previous size.
        this.dots.clear();
        this.dotColors.clear();
        this.dotColors.add(Integer.valueOf(this.grayColor));
        Dot dot1 = new Dot(p1, radius);
        double x2 = x + interval;
        PointF p2 = new PointF((float) x2, (float) y);
        this.dotColors.add(Integer.valueOf(this.grayColor));
        Dot dot2 = new Dot(p2, radius);
        double x3 = x2 + interval;
        PointF p3 = new PointF((float) x3, (float) y);
        this.dotColors.add(Integer.valueOf(this.whiteColor));
        Dot dot3 = new Dot(p3, radius);
        this.dots.add(dot1);
        this.dots.add(dot2);
        this.dots.add(dot3);
    }

    public void setDay(boolean b) {
        this.day = b;
        // Reruns the size logic at the current size to reload colors and rebuild the dots. Before
        // layout the size is 0, so every dot is at 0 with radius 0 until a real size change.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        requestLayout();
        invalidate();
    }
}
