/*
 * Registers the native view "FrameAnimView" with Hippy. It creates one FrameAnimView per instance
 * and forwards the string prop "type" to setType, which picks the animation drawable.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@Keep
@HippyController(name = "FrameAnimView")
public class FrameAnimController extends HippyViewController<FrameAnimView> {

    @Override
    protected FrameAnimView createViewImpl(Context context) {
        return new FrameAnimView(context);
    }

    @HippyControllerProps(name = "type", defaultType = HippyControllerProps.STRING)
    public void setType(FrameAnimView view, String type) {
        view.setType(type);
    }
}
