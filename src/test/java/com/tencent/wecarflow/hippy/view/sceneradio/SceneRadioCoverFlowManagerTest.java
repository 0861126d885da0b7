/*
 * Checks getChildAlpha on a manager built without any view, comparing with zero tolerance.
 */
package com.tencent.wecarflow.hippy.view.sceneradio;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

/**
 * The scene radio cover flow shows the selected scene at full strength and dims the others.
 */
public class SceneRadioCoverFlowManagerTest {
    @Test
    public void onlyTheSelectedCoverIsShownAtFullAlpha() {
        SceneRadioCoverFlowManager manager =
                new SceneRadioCoverFlowManager(RecyclerView.HORIZONTAL, 0.3f, 0.8f, 0);

        // When position and selection are equal the alpha is 1. The neighbours on both sides get
        // the same 0.4, so the dimming is symmetric.
        assertEquals(1f, manager.getChildAlpha(2, 2), 0f);
        assertEquals(0.4f, manager.getChildAlpha(1, 2), 0f);
        assertEquals(0.4f, manager.getChildAlpha(3, 2), 0f);
    }
}
