/*
 * Registers the Hippy component "LoadingView", which builds a LoadingView for each instance and
 * forwards five script props (two colors, an intersect color, an interval and a refresh interval)
 * to the matching setters on the view without changing them.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

/**
 * loading view
 */
@HippyController(name = "LoadingView")
@Keep
public class LoadingViewController extends HippyViewController<LoadingView> {

    @HippyControllerProps(name = "color1", defaultType = HippyControllerProps.STRING)
    public void setColor1(LoadingView view, String color) {
        view.setColor1(color);
    }

    @HippyControllerProps(name = "color2", defaultType = HippyControllerProps.STRING)
    public void setColor2(LoadingView view, String color) {
        view.setColor2(color);
    }

    @HippyControllerProps(name = "colorIntersect", defaultType = HippyControllerProps.STRING)
    public void setColorIntersect(LoadingView view, String color) {
        view.setColorIntersect(color);
    }

    @HippyControllerProps(name = "interval", defaultType = HippyControllerProps.NUMBER)
    public void setInterval(LoadingView view, int interval) {
        view.setInterval(interval);
    }

    /**
     * Hippy matches the prop by its annotation name "refreshInterval", not by the method name, so
     * the method name can differ from the setter on the view.
     */
    @HippyControllerProps(name = "refreshInterval", defaultType = HippyControllerProps.NUMBER)
    public void setRefreshRate(LoadingView view, int refreshInterval) {
        view.setRefreshInterval(refreshInterval);
    }

    @Override
    protected LoadingView createViewImpl(Context context) {
        // Hippy calls this to build the native view for each "LoadingView" node, and the prop
        // setters above then receive that instance.
        return new LoadingView(context);
    }
}
