// Stand-in for the Hippy engine's container view: a plain FrameLayout that carries a gesture
// dispatcher. setDefaultSource stands in for the engine's default-image prop of its image-capable
// container; the stand-in keeps the value and draws nothing.
package com.tencent.mtt.hippy.views.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.tencent.mtt.hippy.uimanager.HippyViewBase;
import com.tencent.mtt.hippy.uimanager.NativeGestureDispatcher;

public class HippyViewGroup extends FrameLayout implements HippyViewBase {
    private NativeGestureDispatcher gestureDispatcher;

    public HippyViewGroup(Context context) {
        super(context);
    }

    private String defaultSource;

    public void setDefaultSource(String src) {
        this.defaultSource = src;
    }

    @Override
    public NativeGestureDispatcher getGestureDispatcher() {
        return gestureDispatcher;
    }

    @Override
    public void setGestureDispatcher(NativeGestureDispatcher dispatcher) {
        this.gestureDispatcher = dispatcher;
    }
}
