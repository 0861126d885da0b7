/*
 * An EditText whose text sizes are all multiplied by a font scale read from the UI config, and
 * which can cap input length from an XML attribute. Each constructor loads the scale before
 * reading attributes, so the size rescaled in applyAttributes and any later setTextSize call both
 * use it. When a cap is set, input that gets cut shows a toast.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.ToastUtils2;

public class FlowEditText extends AppCompatEditText {

    private float fontSizeScale = 1.0f;

    /**
     * Cap from the FlowEditText_maxLength attribute; -1, or any value of 0 or less, installs no
     * length filter.
     */
    private int maxLength = -1;

    public FlowEditText(@NonNull Context context) {
        super(context);
        loadFontSizeScale(context);
    }

    public FlowEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadFontSizeScale(context);
        if (attrs != null) {
            applyAttributes(context, attrs);
        }
    }

    public FlowEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadFontSizeScale(context);
        if (attrs != null) {
            applyAttributes(context, attrs);
        }
    }

    private void loadFontSizeScale(@NonNull Context context) {
        fontSizeScale = MusicConfigManager.getInstance().getUiConfigBean().getFontSizeScale();
    }

    private void applyAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        // Re-applies the size loaded from XML through the overriding setTextSize so that it gets
        // scaled: 20px with a scale of 1.2 becomes 24px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.FlowEditText);
        maxLength = attributes.getInteger(R.styleable.FlowEditText_maxLength, -1);
        attributes.recycle();

        if (maxLength > 0) {
            // Replaces any existing filters with this single length filter.
            setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) {
                @Override
                public CharSequence filter(CharSequence source, int start, int end,
                        Spanned dest, int dstart, int dend) {

                    CharSequence filteredResult = super
                            .filter(source, start, end, dest, dstart, dend);
                    // The base filter returns null when the whole input fits, so the toast fires
                    // only when input was shortened or dropped: with a cap of 10, 8 chars present
                    // and 5 pasted, it keeps 2 and warns.
                    if (filteredResult != null && filteredResult.length() < source.length()) {
                        ToastUtils2.showToastRes(R.string.text_overflow);
                    }
                    return filteredResult;
                }
            }});
        }
    }

    @Override
    public void setTextSize(float size) {
        // Unlike TextView, the one-argument form here treats size as pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Sizes passed here are unscaled, so passing getTextSize() back in scales it a second
        // time.
        super.setTextSize(unit, size * fontSizeScale);
    }
}
