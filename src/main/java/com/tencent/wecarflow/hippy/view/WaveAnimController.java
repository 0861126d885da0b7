/*
 * Registers a Hippy controller named "WaveAnimView" that creates WaveAnimView instances and
 * forwards five front-end props, color, interval, numOfBar, refreshInterval and stop, straight to
 * the view's setters.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@Keep
@HippyController(name = "WaveAnimView")
public class WaveAnimController extends HippyViewController<WaveAnimView> {
    @Override
    protected WaveAnimView createViewImpl(Context context) {
        return new WaveAnimView(context);
    }

    @HippyControllerProps(name = "color", defaultType = HippyControllerProps.STRING)
    public void setColor(WaveAnimView view, String color) {
        view.setColor(color);
    }

    @HippyControllerProps(name = "interval", defaultType = HippyControllerProps.NUMBER)
    public void setInterval(WaveAnimView view, int interval) {
        // The view ignores 0, because the interval is used as a divisor and a modulus.
        view.setInterval(interval);
    }

    @HippyControllerProps(name = "numOfBar", defaultType = HippyControllerProps.NUMBER)
    public void setNumOfBar(WaveAnimView view, int numOfBar) {
        view.setNumOfBar(numOfBar);
    }

    @HippyControllerProps(name = "refreshInterval", defaultType = HippyControllerProps.NUMBER)
    public void setRefreshRate(WaveAnimView view, int refreshInterval) {
        // The value is the delay in milliseconds between redraw ticks posted by the view's Handler
        // loop.
        view.setRefreshInterval(refreshInterval);
    }

    @HippyControllerProps(name = "stop", defaultType = HippyControllerProps.BOOLEAN)
    public void setStop(WaveAnimView view, boolean stop) {
        // True pins all bars to one fixed phase and lets the redraw loop end after its next tick;
        // false gives the bars random phases and the next draw restarts the loop.
        view.setStop(stop);
    }
}
