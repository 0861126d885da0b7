/*
 * Registers a Hippy controller named "TransitionView" that creates TransitionView instances and
 * hands each front-end prop to the matching view setter. The two image props, defaultSource and
 * source, are first resolved through getInnerPath with the view's Hippy context; color,
 * fadeInOutTime and params are passed through unchanged.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@Keep
@HippyController(name = "TransitionView")
public class TransitionViewController extends HippyViewController<TransitionView> {
    @Override
    protected TransitionView createViewImpl(Context context) {
        return new TransitionView(context);
    }

    @HippyControllerProps(name = "color", defaultType = HippyControllerProps.STRING)
    public void setColor(TransitionView transitionView, String color) {
        transitionView.setColor(color);
    }

    @HippyControllerProps(name = "defaultSource", defaultType = HippyControllerProps.STRING)
    public void setDefaultSource(TransitionView transitionView, String src) {
        // The cast requires the view's context to be a HippyInstanceContext; any other context
        // throws ClassCastException here.
        String defaultPath = getInnerPath((HippyInstanceContext) transitionView.getContext(), src);
        transitionView.setDefaultSource(defaultPath);
    }

    @HippyControllerProps(name = "fadeInOutTime", defaultType = HippyControllerProps.NUMBER)
    public void setFadeInOutTime(TransitionView transitionView, float fadeInOutTime) {
        // TransitionView divides elapsed uptime milliseconds by this value, so it is a fade length
        // in milliseconds.
        transitionView.setFadeInOutTime(fadeInOutTime);
    }

    @HippyControllerProps(name = "params", defaultType = HippyControllerProps.ARRAY)
    public void setParams(TransitionView transitionView, HippyArray params) {
        // TransitionView ignores a null array and reads up to six positional entries, keeping its
        // defaults for any that are absent.
        transitionView.setParams(params);
    }

    @HippyControllerProps(name = "source", defaultType = HippyControllerProps.STRING)
    public void setSource(TransitionView transitionView, String src) {
        String defaultPath = getInnerPath((HippyInstanceContext) transitionView.getContext(), src);
        // If the resolved path is empty, TransitionView.setSource falls back to its default
        // source; an unchanged path is ignored there.
        transitionView.setSource(defaultPath);
    }
}
