/*
 * LinearLayout that, on two Platform values, pads wide screens horizontally before measuring and
 * otherwise measures as normal.
 */
package com.tencent.wecarbase.taibaseui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.wecarbase.utils.Platform;

public class WeChatLinearLayout extends LinearLayout {
    public WeChatLinearLayout(Context context) {
        super(context);
    }

    public WeChatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeChatLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Platform platform = Platform.getPlatform();
        // Side padding is reset on each measure pass: a width of exactly 1280 gets 160 per side,
        // wider gets 200, and narrower gets 0. Top and bottom padding are kept.
        if (platform == Platform.PUFANGDA_MIRRO || platform == Platform.TUOTU_MIRRO) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            if (width >= 1280) {
                int padding = width > 1280 ? 200 : 160;
                setPadding(padding, getPaddingTop(), padding, getPaddingBottom());
                // The wide case measures with AT_MOST at the same width, so children may take less
                // than the full width.
                super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), heightMeasureSpec);
            } else {
                setPadding(0, getPaddingTop(), 0, getPaddingBottom());
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
