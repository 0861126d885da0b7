/*
 * A web view that clips its drawing to a rounded rectangle, rounding only the corners turned on by
 * XML attributes. The constructor turns the four corner flags and one shared radius into a radii
 * array. onMeasure records the measured size, and onDraw builds a rounded-rect path at the current
 * scroll position on each frame and clips the canvas before the web content draws.
 */
package com.tencent.wecarflow.ui.webview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.tencent.qqlive.module.videoreport.inject.webview.dtwebview.DtWebView;
import com.tencent.taes.util.ResourceUtil;
import com.tencent.wecarflow.ui.R;

public class CornersWebView extends DtWebView {
    private int viewWidth, viewHeight;
    private int scrollOffsetX, scrollOffsetY = 0;
    // Corner radii as (x, y) pairs: top-left, top-right, bottom-right, bottom-left.
    private float[] cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
    private boolean leftTopCorner, rightTopCorner, leftBottomCorner, rightBottomCorner;

    public CornersWebView(Context context) {
        this(context, null);
    }

    public CornersWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Each enabled corner copies the one radius into both its x and y slots, so rounded corners
     * are circular; corners left off keep radius 0 and stay square.
     */
    public CornersWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CornersWebView);
        leftTopCorner = array.getBoolean(R.styleable.CornersWebView_leftTopCorner, false);
        rightTopCorner = array.getBoolean(R.styleable.CornersWebView_rightTopCorner, false);
        leftBottomCorner = array.getBoolean(R.styleable.CornersWebView_leftBottomCorner, false);
        rightBottomCorner = array.getBoolean(R.styleable.CornersWebView_rightBottomCorner, false);
        // Falls back to the tp_12 dimension when no cornerRadius attribute is given; the int cast
        // drops any fractional pixel.
        int rainRadius = (int) array.getDimension(R.styleable.CornersWebView_cornerRadius, ResourceUtil.getDimension(getContext(), R
                .dimen.tp_12));
        if (leftTopCorner) {
            cornerRadii[0] = cornerRadii[1] = rainRadius;
        }
        if (rightTopCorner) {
            cornerRadii[2] = cornerRadii[3] = rainRadius;
        }
        if (leftBottomCorner) {
            cornerRadii[6] = cornerRadii[7] = rainRadius;
        }
        if (rightBottomCorner) {
            cornerRadii[4] = cornerRadii[5] = rainRadius;
        }
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas arrives already translated by the scroll offsets, so the clip rect is shifted
        // to match; scrolled 300 px down in an 800 px tall view, it spans y 300 to 1100, which is
        // exactly the visible area.
        scrollOffsetX = getScrollX();
        scrollOffsetY = getScrollY();
        Path path = new Path();
        path.addRoundRect(new RectF(scrollOffsetX, scrollOffsetY, viewWidth + scrollOffsetX, viewHeight + scrollOffsetY), cornerRadii, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw's clip rectangle.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }
}
