/*
 * Exposes ShadowViewV2 to Hippy as "ShadowViewV2". It creates the view and passes the "shadow"
 * string prop to setShadow, which picks the nine-patch drawn behind the view's children.
 */
package com.tencent.wecarflow.hippy.view;

import android.content.Context;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.uimanager.HippyViewController;

@HippyController(name = "ShadowViewV2")
@Keep
public class ShadowViewV2Controller extends HippyViewController<ShadowViewV2> {
    @Override
    protected ShadowViewV2 createViewImpl(Context context) {
        return new ShadowViewV2(context);
    }

    /**
     * Hippy binds this setter by the prop name "shadow", whatever the method is called.
     */
    @HippyControllerProps(name = "shadow", defaultType = HippyControllerProps.STRING)
    public void setColor(ShadowViewV2 view, String shadow) {
        view.setShadow(shadow);
    }
}
