/*
 * Base dialog fragment that keeps ScreenAdapter2 density applied to its activity: before the
 * superclass's onCreate, on every resume, and on each rotation, both at once and again 500 ms
 * later. The orientation listener is enabled in onCreate and disabled in onDestroy, so its
 * callbacks cover the whole life of the fragment.
 */
package com.tencent.wecarflow.adapt;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.tencent.qqlive.module.videoreport.inject.fragment.ReportAndroidXDialogFragment;
import com.tencent.wecarflow.bizsdk.utils.FlowHelper;
import com.tencent.wecarflow.newui.widget.FlowOrientationListener;

public class FlowDialogFragment extends ReportAndroidXDialogFragment {


    /**
     * Protected so that subclasses can reach it; it is null before onCreate.
     */
    protected FlowOrientationListener orientationListener;

    private void refreshState() {
        // The delayed call may arrive after detachment, so it returns early then.
        if (!isAdded()) {
            return;
        }
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
    }

    private void onOrientationChanged(int rotation) {
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
        //刷新处理放到0.5s后
        FlowHelper.runOnMainDelay(this::refreshState, 500);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Density is applied before super.onCreate, so setup done by the superclass already sees
        // it.
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
        super.onCreate(savedInstanceState);
        orientationListener = new FlowOrientationListener(requireActivity());
        orientationListener.setListener(this::onOrientationChanged);
        orientationListener.enable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        orientationListener.disable();
    }

    @Override
    public void onResume() {
        super.onResume();
        ScreenAdapter2.getInstance().applyConfigDensity(getActivity());
        ScreenAdapter2.getInstance().applyActivityDensity(getActivity());
    }
}
