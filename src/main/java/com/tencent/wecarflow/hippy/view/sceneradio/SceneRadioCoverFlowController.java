/*
 * Exposes the cover flow to Hippy under the name "SceneRadioCoverFlow". The "params" prop gives
 * the view a fixed resource id and passes overlap, scale and orientation to setLayoutParam, which
 * builds the scrolling machinery. The "scrollScene" command then moves the flow one item forward
 * or back.
 */
package com.tencent.wecarflow.hippy.view.sceneradio;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;

import com.tencent.mtt.hippy.annotation.HippyController;
import com.tencent.mtt.hippy.annotation.HippyControllerProps;
import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;
import com.tencent.mtt.hippy.uimanager.HippyViewController;
import com.tencent.wecarflow.ui.R;
import com.tencent.wecarflow.utils.LogUtils;

@HippyController(name = "SceneRadioCoverFlow")
@Keep
public class SceneRadioCoverFlowController extends HippyViewController<SceneRadioCoverFlow> {

    private static final String TAG = "RadioPlayerCoverFlowController";

    @Override
    protected android.view.View createViewImpl(Context context) {
        LogUtils.info(TAG, "createViewImpl");
        return new SceneRadioCoverFlow(context);
    }


    @HippyControllerProps(name = "params", defaultType = HippyControllerProps.MAP)
    public void setParams(SceneRadioCoverFlow view, HippyMap params) {
        // Every instance gets the same resource id.
        int id = R.id.radio_player_recycler_parent;
        LogUtils.info(TAG, "setId: " + id);
        view.setId(id);
        LogUtils.info(TAG, "setParams view id: " + view.getId());
        float overlap = (float) params.getDouble("overlap");
        float scale = (float) params.getDouble("scale");
        boolean isHorizontal = params.getBoolean("isHorizontal");
        // Must run before scrollScene can work, because it is what creates the layout manager.
        view.setLayoutParam(overlap, scale, isHorizontal);
    }

    @Override
    public void dispatchFunction(SceneRadioCoverFlow view, String functionName,
                                 HippyArray dispatchFunctionsParams) {
        // The base controller handles the call first; only "scrollScene" is handled here, and
        // other names do nothing more.
        super.dispatchFunction(view, functionName, dispatchFunctionsParams);

        switch (functionName) {
            case "scrollScene": {
                // Before params has been applied, getLayoutManager() returns null, and the
                // resulting exception is caught and logged here, as are errors in reading the
                // argument.
                try {
                    String direction = dispatchFunctionsParams.getString(0);
                    // "next" and "pre" move one virtual item from the centre; any other direction
                    // is ignored.
                    if ("next".equals(direction)) {
                        int position = view.getLayoutManager().getCenterPosition();
                        view.getRecyclerView().smoothScrollToPosition(position + 1);
                    } else if ("pre".equals(direction)) {
                        int position = view.getLayoutManager().getCenterPosition();
                        view.getRecyclerView().smoothScrollToPosition(position - 1);
                    }
                } catch (Throwable e) {
                    LogUtils.error(TAG, e.getMessage());
                }
                break;
            }
            default:
                break;
        }
    }
}
