/*
 * Registers the "SotaTextView" component with Hippy. The controller creates each SotaTextView and
 * passes the text, color, fontSize, fontWeight and borderRadius props from the script side to the
 * view's setters. Hippy calls createViewImpl once for each instance, then calls each annotated
 * setter as its prop arrives.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.mtt.hippy.views.common.CommonBorder;

@HippyController(name = "SotaTextView")
@Keep
public class SotaTextViewController extends HippyViewController<SotaTextView> {

    @Override
    protected View createViewImpl(Context context) {
        return new SotaTextView(context);
    }

    @HippyControllerProps(name = "text", defaultType = HippyControllerProps.STRING)
    public void setText(SotaTextView sotaTextView, String text) {
        sotaTextView.setText(text);
    }

    @HippyControllerProps(name = "color", defaultType = HippyControllerProps.STRING)
    public void setColor(SotaTextView sotaTextView, String color) {
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color, and throws
        // IllegalArgumentException for a string it cannot parse.
        sotaTextView.setTextColor(Color.parseColor(color));
    }

    @HippyControllerProps(name = "fontSize", defaultType = HippyControllerProps.NUMBER)
    public void setFontSize(SotaTextView sotaTextView, int fontSize) {
        sotaTextView.setFontSize(fontSize);
    }

    @HippyControllerProps(name = "fontWeight", defaultType = HippyControllerProps.STRING)
    public void setFontWeight(SotaTextView sotaTextView, String fontWeight) {
        sotaTextView.setFontWeight(fontWeight);
    }

    @HippyControllerProps(name = "borderRadius", defaultType = HippyControllerProps.NUMBER, defaultNumber = 0)
    @Override
    public void setBorderRadius(SotaTextView view, float radius) {
        // Only a view that implements CommonBorder gets the radius, applied to all four corners at
        // once; any other view ignores the prop.
        if(view instanceof CommonBorder) {
            ((CommonBorder) view).setBorderRadius(radius, CommonBorder.BorderRadiusDirection.ALL.ordinal());
        }
    }
}
