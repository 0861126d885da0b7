/*
 * A deprecated settings row. It inflates its layout, sets its own background, and fills the name
 * and icon from the setting_name and setting_icon XML attributes.
 */
package com.tencent.wecarflow.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.wecarflow.ui.R;

@Deprecated
public class SettingsItem extends ConstraintLayout {
    private TextView nameView;
    private ImageView iconView;

    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SettingItemAttr);

        // initViews must run before the attributes are applied because it assigns nameView and
        // iconView; the TypedArray stays open until then and is recycled afterwards.
        initViews();

        nameView.setText(typedArray.getString(R.styleable.SettingItemAttr_setting_name));
        iconView.setImageResource(typedArray.getResourceId(R.styleable.SettingItemAttr_setting_icon, 0));

        typedArray.recycle();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.m_fragment_settings_item, this);
        this.setBackgroundResource(R.drawable.m_setting_item_bg);
        nameView = findViewById(R.id.name);
        iconView = findViewById(R.id.icon);
    }
}
