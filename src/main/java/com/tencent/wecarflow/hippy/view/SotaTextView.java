/*
 * A centered text view for Hippy that takes border and background styling through CommonBorder and
 * sends touches to Hippy's gesture dispatcher as well as to normal handling. Styling goes into a
 * CommonBackgroundDrawable that is created on first use and layered with the view's original
 * selector background. If the music config enables upgrade when the view is built, a
 * SotaBtnStateProcessor is initialized on attach and destroyed on detach. Font sizes are
 * multiplied by the screen adapter's pixel scale.
 */
package com.tencent.wecarflow.hippy.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.configcenter.MusicConfigManager;
import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;
import com.tencent.mtt.hippy.utils.LogUtils;
import com.tencent.mtt.hippy.views.common.CommonBackgroundDrawable;
import com.tencent.mtt.hippy.views.common.CommonBorder;
import com.tencent.sota.utils.SotaBtnStateProcessor;
import com.tencent.wecarflow.adapt.ScreenAdapter2;
import com.tencent.wecarflow.ui.R;

public class SotaTextView extends AppCompatTextView implements HippyViewBase, CommonBorder {

    private NativeGestureDispatcher gestureDispatcher;
    private CommonBackgroundDrawable backgroundDrawable;
    private final SotaBtnStateProcessor btnStateProcessor;
    /**
     * Read once in the constructor, so a later config change does not affect views that already
     * exist.
     */
    private final boolean upgradeEnabled;

    public SotaTextView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // This selector is the background that getOrCreateReactViewBackground later layers with
        // the Hippy drawable.
        setBackgroundResource(R.drawable.all_attr_transparent_selector);
        upgradeEnabled = MusicConfigManager.getInstance().getMusicStatusConfigBean().isEnableUpgrade();
        // Always created, but init and onDestroy run only when upgradeEnabled is true.
        btnStateProcessor = new SotaBtnStateProcessor(this,null,null, getContext());
    }

    private float scaledDensity(float size) {
        // For example, a size of 20 with a pixel scale of 1.5 becomes 30, which is then passed to
        // setTextSize.
        return size * ScreenAdapter2.getInstance().getPixelScale();
    }

    /**
     * On the first call it takes the current background, clears it, and installs either the new
     * drawable alone or a LayerDrawable. The new drawable is the bottom layer and the old
     * background sits on top. Later calls return the same instance.
     */
    private CommonBackgroundDrawable getOrCreateReactViewBackground() {
        if (this.backgroundDrawable == null) {
            this.backgroundDrawable = new CommonBackgroundDrawable();
            Drawable background = this.getBackground();
            super.setBackgroundDrawable(null);
            if (background == null) {
                super.setBackgroundDrawable(this.backgroundDrawable);
            } else {
                Drawable[] layers = new Drawable[]{this.backgroundDrawable, background};
                super.setBackgroundDrawable(new LayerDrawable(layers));
            }
        }

        return this.backgroundDrawable;
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return this.gestureDispatcher;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (upgradeEnabled) {
            btnStateProcessor.init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (upgradeEnabled) {
            btnStateProcessor.onDestroy();
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // super always runs first. The plain | ensures the dispatcher also runs, and the event
        // counts as handled if either side handled it.
        boolean result = super.onTouchEvent(event);
        if (gestureDispatcher != null) {
            result = result | this.gestureDispatcher.handleTouchEvent(event);
        }

        return result;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Changing the background drawable can reset padding to the drawable's own, so the four
        // paddings are saved here and restored afterwards.
        int pb = getPaddingBottom();
        int pt = getPaddingTop();
        int pl = getPaddingLeft();
        int pr = getPaddingRight();
        // A transparent color on a view with no Hippy drawable yet needs nothing, so no drawable
        // is created for it.
        if (color == Color.TRANSPARENT && backgroundDrawable == null) {
            LogUtils.d("SotaTextView", "no need to allocate ReactBackgroundDrawable for transparent background");
        } else {
            this.getOrCreateReactViewBackground().setBackgroundColor(color);
        }

        this.setPadding(pl, pt, pr, pb);
    }

    @Override
    public void setBorderColor(int position, int c) {
        this.getOrCreateReactViewBackground().setBorderColor(position, c);
    }

    @Override
    public void setBorderRadius(float borderRadius, int position) {
        this.getOrCreateReactViewBackground().setBorderRadius(borderRadius, position);
    }

    @Override
    public void setBorderStyle(int style) {
    }

    @Override
    public void setBorderWidth(float width, int position) {
        this.getOrCreateReactViewBackground().setBorderWidth(width, position);
    }

    public void setFontSize(float fontSize) {
        // Scaled so the same font size maps to the screen adapter's pixel scale on each display.
        this.setTextSize(this.scaledDensity(fontSize));
    }

    public void setFontWeight(String weight) {
        // Only "bold", in any letter case, gives bold. Any other value, null included, resets to
        // normal.
        if ("bold".equalsIgnoreCase(weight)) {
            this.setTypeface(null, Typeface.BOLD);
        } else {
            this.setTypeface(null, Typeface.NORMAL);
        }

    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        this.gestureDispatcher = dispatcher;
    }

}
