// Stand-in for the Hippy engine's page root view: an empty FrameLayout (no JS renders into it).
package com.tencent.mtt.hippy;

import android.content.Context;
import android.widget.FrameLayout;

public class HippyRootView extends FrameLayout {
    public HippyRootView(Context context) {
        super(context);
    }
}
