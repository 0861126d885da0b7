/*
 * Lays its children in a single row as equal squares separated by a fixed spacing, so the row
 * fills the measured width. onLayout derives the square size from the width and the child count.
 * When this view's own height is too short, it first resizes itself to that square size and leaves
 * child placement to the next layout pass.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.ui.R;

public class FlowImageLineLayout extends ViewGroup {

    private int spacing;

    public FlowImageLineLayout(Context context) {
        this(context, null);
    }

    public FlowImageLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowImageLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs);
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs,
                    R.styleable.FlowImageLineLayout);
            // The dimension is truncated to whole pixels; it is 0 when the attribute is absent or
            // attrs is null.
            spacing = (int) attributes.getDimension(R.styleable.FlowImageLineLayout_spacing, 0);
            attributes.recycle();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int measuredWidth = getMeasuredWidth();
        // 没有子元素时无需布局
        if (count < 1) {
            return;
        }
        // The check above guarantees count is at least 1 here. Width 1000, spacing 10 and 3
        // children give (1000 - 20) / 3 = 326, leaving 2px unused on the right by integer
        // division.
        int childWidth = (measuredWidth - spacing * (count - 1)) / count;
        // Too short for a square: setLayoutParams requests another layout and layout() resizes
        // this view now, so the children are placed on that later pass.
        if (b - t < childWidth) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(r - l, childWidth);
            } else {
                layoutParams.height = childWidth;
                layoutParams.width = r - l;
            }
            setLayoutParams(layoutParams);

            layout(l, t, r, t + childWidth);
        } else {

            for (int i = 0; i < count; i++) {
                View childView = getChildAt(i);
                // Positions are relative to this view: with 326 and spacing 10, lefts are 0, 336
                // and 672, all at top 0.
                int left = i * (childWidth + spacing);
                int top = 0;
                ViewGroup.LayoutParams layoutParams = childView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(
                            childWidth, childWidth);
                } else {
                    // Overwrites each child's own size so its params match the square it is
                    // actually given.
                    layoutParams.width = childWidth;
                    layoutParams.height = childWidth;
                }
                childView.setLayoutParams(layoutParams);
                layoutChild(childView, left, top, childWidth, childWidth);
            }
        }
    }

    private void layoutChild(View view, int l, int t, int childWidth, int childHeight) {
        view.layout(l, t, l + childWidth, t + childHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // ViewGroup keeps View's default measuring, and onLayout ignores the children's measured
        // sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    public void setSpacing(int px) {
        // No relayout is requested; the new spacing applies on the next layout.
        spacing = px;
    }

    public int getSpacing() {
        return spacing;
    }
}
