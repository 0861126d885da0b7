// Stand-in for the Hippy engine's per-page context: a ContextWrapper around the host context.
package com.tencent.mtt.hippy;

import android.content.Context;
import android.content.ContextWrapper;

public class HippyInstanceContext extends ContextWrapper {
    public HippyInstanceContext(Context base) {
        super(base);
    }
}
