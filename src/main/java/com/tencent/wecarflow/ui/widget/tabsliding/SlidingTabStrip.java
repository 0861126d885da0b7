/*
 * Draws the decoration for the tab views laid out in this LinearLayout: a coloured indicator under
 * the selected tab, a bottom border, and vertical dividers between neighbouring tabs.
 * setScrollPosition stores the selected index and the fraction scrolled toward the next tab, and
 * each redraw slides and blends the indicator between those two tabs. Colours come from
 * defaultColorizer unless customColorizer is set, and every setter calls invalidate so the next
 * onDraw uses the new state.
 */
package com.tencent.wecarflow.ui.widget.tabsliding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 滑动tab 分割线View
 *
 */
class SlidingTabStrip extends LinearLayout {

    private final int bottomBorderThickness;
    private final Paint bottomBorderPaint;

    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;

    private final float dividerHeightRatio;
    private final Paint dividerPaint;

    private final int defaultBorderColor;
    private final IndicatorColorizer defaultColorizer;

    /**
     * onDraw calls getChildAt with this index, so whenever the strip has children it must name an
     * existing one.
     */
    private int selectedPosition;
    private float positionOffset;

    private TabColorizer customColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this call none of the strip's decoration
        // would be painted.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        // Alpha 0x26 is 38 of 255, which makes the border a faint copy of the theme foreground
        // colour.
        defaultBorderColor = withAlpha(themeForegroundColor, (byte)0x26);
        //设置默认指示和分割线颜色
        defaultColorizer = new IndicatorColorizer();
        defaultColorizer.setIndicatorColors(new int[]{0xFF33B5E5});
        defaultColorizer.setDividerColors(new int[]{withAlpha(themeForegroundColor, (byte)0x20)});

        //底部线条样式
        bottomBorderThickness = (int) (0 * density);
        // The thickness above is 0 dp, so the bottom border rect drawn in onDraw has zero height
        // until that value is raised.
        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(defaultBorderColor);

        //选中指示线样式
        selectedIndicatorThickness = (int) (2 * density);
        // The indicator is 2 dp tall, for example 4 px at density 2; its colour is set on each
        // draw rather than here.
        selectedIndicatorPaint = new Paint();

        //分割线高度
        dividerHeightRatio = 0.5f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth((int) (1 * density));
    }

    //设置选中指示线颜色
    void setSelectedIndicatorColors(int... colors) {
        // Clearing customColorizer makes onDraw fall back to defaultColorizer, which now holds
        // these colours.
        customColorizer = null;
        defaultColorizer.setIndicatorColors(colors);
        invalidate();
    }

    //设置分割线颜色
    void setDividerColors(int... colors) {
        customColorizer = null;
        defaultColorizer.setDividerColors(colors);
        invalidate();
    }

    void setScrollPosition(int position, float positionOffset) {
        this.selectedPosition = position;
        this.positionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // The ratio is clamped to 0..1 before scaling, so with height 100 and ratio 0.5 the
        // dividers are 50 px tall.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerHeightRatio), 1f) * height);
        final TabColorizer tabColorizer = customColorizer != null ? customColorizer : defaultColorizer;

        //画选中指示线
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation happens only during a partial scroll with a tab to the right; on the
            // last tab, or at offset 0, the indicator sits exactly under selectedPosition.
            if (positionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    // nextColor gets weight positionOffset, so the colour reaches the next tab's
                    // colour as the offset nears 1.
                    color = blendColors(nextColor, color, positionOffset);
                }

                View nextTitle = getChildAt(selectedPosition + 1);
                // Both edges move linearly: with left 0, a next left of 200 and offset 0.25, left
                // becomes 0.25*200 + 0.75*0 = 50.
                left = (int) (positionOffset * nextTitle.getLeft() + (1.0f - positionOffset) * left);
                right = (int) (positionOffset * nextTitle.getRight() + (1.0f - positionOffset) * right);
            }

            selectedIndicatorPaint.setColor(color);

            //每份tab两边留出padding
            final int padding = 15;
            left = left + padding;
            right = right - padding;

            canvas.drawRect(left, height - selectedIndicatorThickness,
                    right, height, selectedIndicatorPaint);
        }

        //画底部线
        canvas.drawRect(15, height - bottomBorderThickness, getWidth() - 15, height,
                bottomBorderPaint);

        //画tab之间的分割线
        int separatorTop = (height - dividerHeightPx) / 2;
        // The loop stops one short of childCount, so a divider sits at the right edge of every tab
        // but the last, and 0 or 1 child draws none. With height 100, separatorTop is (100 - 50) /
        // 2 = 25.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));

            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }

    }

    /**
     * Set the alpha value of the {@code color} to be the given {@code alpha} value.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Blend {@code color1} and {@code color2} using the given ratio.
     *
     * @param ratio of which to blend. 1.0 will return {@code color1}, 0.5 will give an even blend,
     *              0.0 will return {@code color2}.
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        // The result is always opaque because the alpha of both inputs is dropped, and each float
        // channel is truncated toward zero.
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static class IndicatorColorizer implements TabColorizer {

        private int[] indicatorColors;
        private int[] dividerColors;

        @Override
        public final int getIndicatorColor(int position) {
            // Colours cycle by position: with 2 colours, position 3 uses index 1. An empty array
            // makes the modulo throw ArithmeticException.
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        void setIndicatorColors(int... colors) {
            // The array is stored without a copy, so later writes to it by the caller show up on
            // the next draw.
            indicatorColors = colors;
        }

        void setDividerColors(int... colors) {
            dividerColors = colors;
        }

    }
}
