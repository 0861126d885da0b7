/*
 * Book cover container that inflates flow_book_cover and keeps a width-to-height ratio of 0.707.
 * onMeasure derives the missing dimension from whichever one is exact, then measures its children
 * with both dimensions exact.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.wecarflow.ui.R;

/**
 * 书封面
 */
public class FlowBookCoverView extends ConstraintLayout {
    private ImageView imageView;
    private ImageView leftMask;
    public FlowBookCoverView(Context context) {
        super(context);
        initView(context);
    }

    public FlowBookCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlowBookCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.flow_book_cover, this);

        imageView = findViewById(R.id.imageView);
        leftMask = findViewById(R.id.bookCoverLeftMask);
    }

    private ImageView getImageView() {
        return imageView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 宽高比固定为 0.707，只有一边确定时按比例推算另一边
        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        int specFixWidthSize = specWidthSize;
        int specFixHeightSize = specHeightSize;

        // For example, an exact width of 212 gives a height of (int)(212 / 0.707) = 299, and an
        // exact height of 300 gives a width of 212. When both or neither dimension is exact, the
        // spec sizes pass through unchanged but are forced to EXACTLY.
        if (specWidthMode == MeasureSpec.EXACTLY && specHeightMode != MeasureSpec.EXACTLY) {
            specFixHeightSize = (int) (specWidthSize / 0.707f);
        } else if (specHeightMode == MeasureSpec.EXACTLY && specWidthMode != MeasureSpec.EXACTLY) {
            specFixWidthSize = (int) (specHeightSize * 0.707f);
        }

        int finalSpecWidth = MeasureSpec.makeMeasureSpec(specFixWidthSize, MeasureSpec.EXACTLY);
        int finalSpecHeight = MeasureSpec.makeMeasureSpec(specFixHeightSize, MeasureSpec.EXACTLY);

        super.onMeasure(finalSpecWidth, finalSpecHeight);
    }
}
