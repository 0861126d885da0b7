/*
 * A View subclass that adds no behavior; its constructors only forward to View, so it takes up
 * blank space sized by its layout params.
 */
package com.tencent.wecarflow.newui.mediataglist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * @desc space item view for empty list
 */
public class FlowEmptyPlaceholderView extends View {

    public FlowEmptyPlaceholderView(Context context) {
        super(context);
    }

    public FlowEmptyPlaceholderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowEmptyPlaceholderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
