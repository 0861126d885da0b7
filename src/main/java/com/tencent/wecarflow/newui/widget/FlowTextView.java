/*
 * A text view that multiplies every text size by a global scale from MusicConfigManager (1 in the
 * layout editor) and can size its text to fill its height per line. All text is wrapped in a span
 * that fits each line's height to the measured glyph bounds. setText builds that span with the
 * current paint, and setTextSize sets the text again so the span follows the new size. The
 * constructors send the XML text size back through the scaling override.
 */
package com.tencent.wecarflow.newui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.LineHeightSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.wecarflow.adapt.FlowUIUtils;
import com.tencent.wecarflow.ui.R;

public class FlowTextView extends AppCompatTextView {

    /**
     * Applied by setTextSize(int, float) to each size passed in.
     */
    private float fontSizeScale = 1f;
    private boolean autoSizeMatchHeight;

    public FlowTextView(@NonNull Context context) {
        super(context);
        initFontSettings(context);
    }

    public FlowTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initFontSettings(context);

        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    public FlowTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initFontSettings(context);

        if (attrs != null) {
            readAttributes(context, attrs);
        }
    }

    private void initFontSettings(@NonNull Context context) {
        fontSizeScale =
                isInEditMode() ? 1f : MusicConfigManager.getInstance().getUiConfigBean().getFontSizeScale();
        // getTextSize gives the pixel size from XML; passing it back through the override scales
        // it, so 20px at scale 1.2 becomes 24px.
        float textSize = getTextSize();
        // Without font padding, line height comes from the span and the spacing below.
        setIncludeFontPadding(false);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Adds a fixed flow_space_2_base gap between lines; in the editor the value is read
        // straight from resources.
        setLineSpacing(isInEditMode() ? context.getResources()
                .getDimension(R.dimen.flow_space_2_base)
                : FlowUIUtils.getDimensionPx(R.dimen.flow_space_2_base), 1f);
    }

    private void readAttributes(@NonNull Context context, @NonNull AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowTextView);
            autoSizeMatchHeight = a.getBoolean(R.styleable.FlowTextView_autoSizeMatchHeight, false);
            a.recycle();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizes only for a real, non-zero size change.
        if (w != 0 && h != 0 && (w != oldw || h != oldh)) {
            if (autoSizeMatchHeight) {
                autoSizeToHeight();
            }
        }
    }

    /**
     * Divides the height evenly across lines, so a 60px view with maxLines 2 asks for 30px, then
     * scaled. getMaxLines is -1 when no line limit is set, so nothing happens.
     */
    private void autoSizeToHeight() {
        int maxLines = getMaxLines();
        if (maxLines > 0) {
            setTextSize(getHeight() * 1.0f / maxLines);
        }
    }

    /**
     * Unlike TextView, a bare size here is pixels, not sp.
     */
    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size * fontSizeScale);
        CharSequence text = getText();
        // Rebuilds the span with the new paint size; empty text has no span to update.
        if (text != null && text.length() != 0) {
            setText(text);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Bounds are measured with the current paint; a size change sets the text again so the
        // spans follow the new size.
        text = buildSpannedText(text);
        super.setText(text, type);
    }

    /**
     * Returns null for null or empty text, which TextView shows as empty.
     */
    private SpannableStringBuilder buildSpannedText(CharSequence text) {
        if (text != null && text.length() != 0) {
            Rect textBounds = new Rect();
            // Bounds cover the whole string as one run, ignoring line breaks.
            getPaint().getTextBounds(text.toString(), 0, text.length(), textBounds);
            SpannableStringBuilder string = new SpannableStringBuilder(text);
            // Text from getText already carries a span from the last call, so it is removed to
            // avoid stacking.
            for (TextBoundsSpan old : string.getSpans(0, string.length(), TextBoundsSpan.class)) {
                string.removeSpan(old);
            }
            // The pixel size is truncated to an int for the span.
            string.setSpan(new TextBoundsSpan((int) getTextSize(), textBounds), 0, text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return string;
        }
        return null;
    }


    /**
     * Adjusts the font metrics of every line it covers.
     */
    private static class TextBoundsSpan implements LineHeightSpan {

        Rect textBounds;
        int fontSize;

        public TextBoundsSpan(int fontSize, Rect textBouds) {
            this.textBounds = new Rect(textBouds);
            this.fontSize = fontSize;
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v,
                Paint.FontMetricsInt fm) {
            int originHeight = fm.descent - fm.ascent;
            int boundsHeight = Math.max(fontSize, textBounds.bottom - textBounds.top); // 钳制，在一些特殊字体下，可能bounds超出fontSize

            // The smaller gap between the font's ascent or descent and the glyph top or bottom.
            int lineSpace = Math.min(Math.abs(fm.ascent - textBounds.top),
                    fm.descent - textBounds.bottom);
            // Half of the extra height to trim from each side. With ascent -30, descent 10,
            // fontSize 30 and bounds from -20 to 4, delta is 5, below the gap of 6, so the line
            // becomes -25 to 5, 30px high.
            int delta = (originHeight - boundsHeight) / 2;
            if (delta < lineSpace) {
                fm.descent -= delta;
                fm.ascent += delta;
            } else {
                // Otherwise the line is pinned to the glyph edge with the smaller gap and extended
                // boundsHeight toward the other side.
                if (Math.abs(fm.ascent - textBounds.top) < fm.descent - textBounds.bottom) {
                    fm.ascent = textBounds.top;
                    fm.descent = textBounds.top + boundsHeight;
                } else {
                    fm.descent = textBounds.bottom;
                    fm.ascent = textBounds.bottom - boundsHeight;
                }
            }
        }
    }
}
