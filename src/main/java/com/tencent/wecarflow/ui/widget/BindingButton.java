/*
 * Inflates a fixed layout into this FrameLayout, shows the icon named by the binding_icon XML
 * attribute, and lets callers set the label through setText.
 */
package com.tencent.wecarflow.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.wecarflow.ui.R;

public class BindingButton extends FrameLayout {
    private TextView label;

    public BindingButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.m_binding_button, this);
        this.label = findViewById(R.id.text);
        ImageView icon = findViewById(R.id.icon);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BindingButton);
        // Without binding_icon the id read is 0, which leaves the icon without a drawable; the
        // TypedArray is recycled once read.
        icon.setImageResource(typedArray.getResourceId(R.styleable.BindingButton_binding_icon, 0));

        typedArray.recycle();
    }

    public void setText(String text) {
        label.setText(text);
    }
}
