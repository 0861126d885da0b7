/*
 * Draws its background as a filled rectangle whose four corner radii and color come from XML
 * attributes or from a SharpStyle. The constructor and setSharpStyle both rebuild a
 * GradientDrawable in updateBackground and set it as the background. A radius of -1 or -2 stands
 * for half the width or half the height. onSizeChanged resolves these once the view has a positive
 * size and applies the results through getSharpStyle and setSharpStyle.
 */
package com.tencent.wecarflow.newui.mainpage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.tencent.wecarflow.ui.R;

/**
 * 自定义形状的布局，支持四个圆角设置
 */
public class FlowCustomShapeLinearLayout extends LinearLayout {


    /**
     * Pixel radii, or the values -1 and -2 until onSizeChanged resolves them.
     */
    private int topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
    private int bgColor;
    private GradientDrawable shapeDrawable;

    public FlowCustomShapeLinearLayout(Context context) {
        this(context, null);
    }

    public FlowCustomShapeLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowCustomShapeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        updateBackground();
    }

    /**
     * With width 200 and height 80, -1 resolves to 100 and -2 to 40; any other value, including 0,
     * is returned unchanged.
     */
    private int resolveRadius(int radius) {
        if (radius == -1) {
            return getWidth() / 2;
        } else if (radius == -2) {
            return getHeight() / 2;
        }
        return radius;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes every radius stays 0 and the color stays 0, which is fully
        // transparent.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowCustomShapeLinearLayout);
        topLeftRadius = (int) a.getDimension(R.styleable.FlowCustomShapeLinearLayout_topLeftRadius, 0);
        topRightRadius = (int) a.getDimension(R.styleable.FlowCustomShapeLinearLayout_topRightRadius, 0);
        bottomLeftRadius = (int) a.getDimension(R.styleable.FlowCustomShapeLinearLayout_bottomLeftRadius, 0);
        bottomRightRadius = (int) a.getDimension(R.styleable.FlowCustomShapeLinearLayout_bottomRightRadius, 0);
        bgColor = a.getColor(R.styleable.FlowCustomShapeLinearLayout_bgColor, Color.TRANSPARENT);
        a.recycle();
    }

    private void updateBackground() {
        shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        shapeDrawable.setColor(bgColor);
        // setCornerRadii takes x and y radius pairs clockwise from top-left: top-left, top-right,
        // bottom-right, bottom-left. Each radius appears twice, giving circular corners.
        float[] radius = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
        shapeDrawable.setCornerRadii(radius);
        setBackground(shapeDrawable);
    }

    /**
     * Returns a new snapshot of the current values; changing it has no effect until it is passed
     * to setSharpStyle.
     */
    public SharpStyle getSharpStyle() {
        return new SharpStyle().setTopLeftRadius(topLeftRadius)
                .setBottomLeftRadius(bottomLeftRadius)
                .setTopRightRadius(topRightRadius)
                .setBottomRightRadius(bottomRightRadius)
                .setBgColor(bgColor);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Runs only for a positive, changed size. The resolved pixel values replace the -1 and -2
        // values in the fields, and setSharpStyle then rebuilds the background with them.
        if (w > 0 && h > 0 && (w != oldw || h != oldh)) {
            topLeftRadius = resolveRadius(topLeftRadius);
            topRightRadius = resolveRadius(topRightRadius);
            bottomLeftRadius = resolveRadius(bottomLeftRadius);
            bottomRightRadius = resolveRadius(bottomRightRadius);
            setSharpStyle(getSharpStyle()
                    .setTopLeftRadius(topLeftRadius)
                    .setTopRightRadius(topRightRadius)
                    .setBottomLeftRadius(bottomLeftRadius)
                    .setBottomRightRadius(bottomRightRadius));
        }
    }

    /**
     * Overwrites all five values, color included, and redraws; a -1 or -2 passed here is resolved
     * only at the next size change.
     */
    public void setSharpStyle(SharpStyle style) {
        bottomLeftRadius = style.bottomLeftRadius;
        bottomRightRadius = style.bottomRightRadius;
        topLeftRadius = style.topLeftRadius;
        topRightRadius = style.topRightRadius;
        bgColor = style.bgColor;
        updateBackground();
    }

    /**
     * Mutable carrier for the five background values. Each setter returns the same instance so
     * calls chain, and the outer class reads the private fields directly.
     */
    public static class SharpStyle {
        private int topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius;
        private int bgColor;


        public SharpStyle setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public SharpStyle setBottomLeftRadius(int bottomLeftRadius) {
            this.bottomLeftRadius = bottomLeftRadius;
            return this;
        }

        public SharpStyle setBottomRightRadius(int bottomRightRadius) {
            this.bottomRightRadius = bottomRightRadius;
            return this;
        }

        public SharpStyle setTopLeftRadius(int topLeftRadius) {
            this.topLeftRadius = topLeftRadius;
            return this;
        }

        public SharpStyle setTopRightRadius(int topRightRadius) {
            this.topRightRadius = topRightRadius;
            return this;
        }
    }
}
