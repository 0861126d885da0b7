// Stand-in for SmartRefreshLayout's horizontal variant (com.scwang.smart.refresh.horizontal, not
// served): a SmartRefreshLayout that keeps its own process-wide defaults for horizontal layouts.
// The app only sets those defaults; no horizontal layout is laid out here.
package com.scwang.smart.refresh.horizontal;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;

public class SmartRefreshHorizontal extends SmartRefreshLayout {
    protected static DefaultRefreshInitializer sHorizontalInitializer;
    protected static DefaultRefreshHeaderCreator sHorizontalHeaderCreator;
    protected static DefaultRefreshFooterCreator sHorizontalFooterCreator;

    public SmartRefreshHorizontal(Context context) {
        this(context, null);
    }

    public SmartRefreshHorizontal(Context context, AttributeSet attrs) {
        // Applies none of the stored horizontal defaults, unlike the library's horizontal layout,
        // which uses them.
        super(context, attrs);
    }

    public static void setDefaultRefreshInitializer(DefaultRefreshInitializer initializer) {
        sHorizontalInitializer = initializer;
    }

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHorizontalHeaderCreator = creator;
    }

    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) {
        sHorizontalFooterCreator = creator;
    }
}
