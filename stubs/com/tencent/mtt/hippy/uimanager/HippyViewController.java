// Stand-in for the Hippy engine's view controller base: makes the view and takes the calls the
// renderer would make (props, functions, destroy). No renderer drives it here.
package com.tencent.mtt.hippy.uimanager;

import android.content.Context;
import android.view.View;

import com.tencent.mtt.hippy.HippyInstanceContext;
import com.tencent.mtt.hippy.common.HippyArray;

public abstract class HippyViewController<T extends View & HippyViewBase> {
    protected abstract View createViewImpl(Context context);

    public void dispatchFunction(T view, String functionName, HippyArray params) {
    }

    public void onViewDestroy(T view) {
    }

    public void setBorderRadius(T view, float radius) {
    }

    /** Paths of the page's own files are used as they are given. */
    protected String getInnerPath(HippyInstanceContext context, String path) {
        return path;
    }
}
