/*
 * Card row that keeps the parent row's behaviour but sizes its cards with the common card layout
 * calculated without a description.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.ui.R;

import kotlin.Triple;

public class FlowCommonNoTextCardLine extends FlowCommonCardLine {
    public FlowCommonNoTextCardLine(Context context) {
        super(context);
    }

    public FlowCommonNoTextCardLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowCommonNoTextCardLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Calls the same calculator as the common card list with hasDesc false, and returns span
     * count, card width and card height for the current screen width.
     */
    @Override
    public Triple<Integer, Integer, Integer> computeSpacing() {

        Triple<Integer, Integer, Integer> paras = FlowUIUtils.calcCardLayout(ScreenUtils2.getScreenWidth(),
                R.dimen.flow_space_10_base, R.dimen.flow_space_8_base, false);
        return paras;
    }

}
