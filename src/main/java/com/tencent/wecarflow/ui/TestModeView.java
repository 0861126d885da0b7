/*
 * Text view that marks test mode: on every measure pass it sets its own background colour and
 * centres its text.
 */
package com.tencent.wecarflow.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 测试模式标识文本，半透明背景、居中显示
 */
public class TestModeView extends AppCompatTextView {
    public TestModeView(Context context) {
        super(context);
    }

    public TestModeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TestModeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The three-argument constructor obtains the TestTextView attributes and recycles them
        // without reading any; the other two constructors do not obtain them.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TestTextView);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Set on every measure pass, so this colour and centred gravity override any background or
        // gravity given in XML or in code. The alpha byte of this ARGB string makes the fill
        // semi-transparent.
        setBackgroundColor(Color.parseColor("#501EF1C6"));
        setGravity(Gravity.CENTER);
    }
}
