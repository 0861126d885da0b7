/*
 * Inflates a settings row with a name, a value and a check icon; callers fill it with
 * setNameAndValue and toggle the icon with setOn.
 */
package com.tencent.wecarflow.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.wecarflow.ui.R;

public class SettingsDebugItem extends RelativeLayout {
    private TextView nameView;
    private TextView valueView;
    private ImageView checkIcon;

    public SettingsDebugItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m_fragment_settings_debug_item, this);
        nameView = findViewById(R.id.name);
        valueView = findViewById(R.id.value);
        checkIcon = findViewById(R.id.check);
    }

    public void setNameAndValue(String name, String value) {
        nameView.setText(name);
        valueView.setText(value);
    }

    public void setOn(boolean on ){
        if(on){
            checkIcon.setImageResource(R.drawable.checkbox_sel);
        } else {
            // Resource id 0 clears the check ImageView's drawable, so a row that is off shows no
            // mark.
            checkIcon.setImageResource(0);
        }
    }
}
