/*
 * Card row for books. Its spacing comes from FlowUIUtils.calcRectangleCardLayout, using the screen
 * width and two spacing dimensions, and every card it creates is a FlowBookCommonCard.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.hippy.ScreenUtils2;
import com.tencent.wecarflow.ui.R;

import kotlin.Triple;

public class FlowBookCardLine extends FlowCommonCardLine {

    public FlowBookCardLine(Context context) {
        super(context);
    }

    public FlowBookCardLine(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowBookCardLine(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public Triple<Integer, Integer, Integer> computeSpacing() {
        // The screen width is read again on every call instead of being cached.
        return FlowUIUtils.calcRectangleCardLayout(ScreenUtils2.getScreenWidth(),
                R.dimen.flow_space_10_base, R.dimen.flow_space_8_base);
    }

    @Override
    protected FlowCommonCard createCard(Context context) {
        // Builds the card from the viewContext field; the context parameter is not used.
        return new FlowBookCommonCard(viewContext);
    }
}
