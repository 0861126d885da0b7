/*
 * Image view clipped to a rounded rectangle or a circle, chosen by the radius and circle XML
 * attributes. An outline provider supplies the shape and the view clips its drawing to it. In
 * circle mode the shape comes from contentRect, which is recomputed whenever the size or padding
 * changes.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.tencent.wecarflow.ui.R;

/**
 * 圆角和圆形的控件
 */
public class FlowRoundedImageView extends AppCompatImageView {
    private boolean circle = false;
    private float radius;
    private RectF contentRect = new RectF();

    public FlowRoundedImageView(@NonNull Context context) {
        this(context, null);
    }

    public FlowRoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowRoundedImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
        initOutline();
    }

    private class RoundOutlineProvider extends ViewOutlineProvider {

        @Override
        public void getOutline(View view, Outline outline) {
            // The circle is the square from contentRect with a corner radius of half its height;
            // otherwise the rounded rectangle covers the whole view, ignoring padding.
            if (circle) {
                Rect rect = new Rect();
                contentRect.roundOut(rect);
                outline.setRoundRect(rect, rect.height() / 2.0f);
            } else {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        }
    }

    /**
     * Returns the largest square that fits inside the padding, centred in the free space. E.g. a
     * 200 x 120 view with 10 padding on each side has 180 x 100 free, so the square is 100 wide,
     * from (50, 10) to (150, 110).
     */
    private RectF computeContentRect() {
        int absoluteWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int absoluteHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int diameter = Math.min(absoluteWidth, absoluteHeight);
        float dx = getPaddingLeft() + (absoluteWidth - diameter) / 2.0f;
        float dy = getPaddingTop() + (absoluteHeight - diameter) / 2.0f;
        return new RectF(dx, dy, dx + diameter, dy + diameter);
    }

    private void initOutline() {
        setOutlineProvider(new RoundOutlineProvider());
        setClipToOutline(true);
    }

    /**
     * Without attributes, the radius stays 0 and circle stays false, giving square corners.
     */
    private void initAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (null != attrs) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FlowRoundedImageView);
            radius = array.getDimension(R.styleable.FlowRoundedImageView_radius, 0.0f);
            circle = array.getBoolean(R.styleable.FlowRoundedImageView_circle, false);
            array.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentRect.set(computeContentRect());
        invalidate();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        contentRect.set(computeContentRect());
        invalidate();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);
        contentRect.set(computeContentRect());
        invalidate();
    }
}
