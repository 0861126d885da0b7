/*
 * Lets children size themselves as percentages of this RelativeLayout through the percent support
 * helper. Each measure pass has the helper rewrite child layout params from their percent info,
 * then lets RelativeLayout measure. After layout the helper puts the original params back. The
 * nested LayoutParams carries the percent info the helper reads from each child's XML attributes.
 */
package com.tencent.taes.account.dialog.support;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import android.support.percent.PercentLayoutHelper;

@Keep
public class PercentRelativeLayout extends RelativeLayout {
    /**
     * Shared by measure and layout: it changes child params in onMeasure and must undo them in
     * onLayout.
     */
    private final PercentLayoutHelper mHelper;

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Restoring after layout means the next measure pass starts from the XML sizes again, not
        // from sizes already changed by a percent.
        this.mHelper.restoreOriginalParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The percent sizes must be written into child params before RelativeLayout measures, or
        // the children would be measured at their XML sizes.
        this.mHelper.adjustChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measure again when the percent helper reports a child that did not fit
        if (this.mHelper.handleMeasuredStateTooSmall()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public PercentRelativeLayout(Context context) {
        super(context);
        this.mHelper = new PercentLayoutHelper(this);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mHelper = new PercentLayoutHelper(this);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mHelper = new PercentLayoutHelper(this);
    }

    @Override
    public PercentRelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Returning the percent-aware params lets children inflated from XML carry the percent
        // info that adjustChildren reads.
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams implements PercentLayoutHelper.PercentLayoutParams {
        private PercentLayoutHelper.PercentLayoutInfo percentInfo;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Read once when the child is inflated and kept for every later measure pass.
            this.percentInfo = PercentLayoutHelper.getPercentLayoutInfo(c, attrs);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // Hands the reading of width and height to the helper instead of RelativeLayout's
            // default handling.
            PercentLayoutHelper.fetchWidthAndHeight(this, a, widthAttr, heightAttr);
        }

        @Override
        public PercentLayoutHelper.PercentLayoutInfo getPercentLayoutInfo() {
            return this.percentInfo;
        }
    }
}
