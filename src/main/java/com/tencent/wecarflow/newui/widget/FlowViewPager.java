/*
 * Subclass of the androidx ViewPager that adds no behaviour; its two constructors only pass
 * through, the one taking an AttributeSet being the form layout inflation calls.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

/**
 * The pager the tag-list, search-result and singer pages page their lists with.
 */
public class FlowViewPager extends ViewPager {

    public FlowViewPager(@NonNull Context context) {
        super(context);
    }

    public FlowViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
