/*
 * A cover flow layout that draws the selected cover fully opaque and every other cover at 0.4
 * alpha; the rest of the layout comes from CoverFlowLayoutManager.
 */
package com.tencent.wecarflow.hippy.view.sceneradio;

import com.tencent.wecarflow.ui.widget.player.CoverFlowLayoutManager;

public class SceneRadioCoverFlowManager extends CoverFlowLayoutManager {


    public SceneRadioCoverFlowManager(int orientation, float intervalRatio, float maxScale, float minScale) {
        super(orientation, intervalRatio, maxScale, minScale);
    }


    @Override
    protected float getChildAlpha(int position, int selectPostion) {
        if (position == selectPostion) {
            return 1f;
        } else {
            return 0.4f;
        }
    }
}
