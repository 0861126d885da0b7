/*
 * Reuses VideoPlayControlView's play/pause and reset icon handling but inflates the ad layout,
 * which must also hold the play_control_bar_play_pause image.
 */
package com.tencent.wecarflow.ui.video.view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.wecarflow.ui.R;

public class AdVideoPlayControlView extends VideoPlayControlView {


    public AdVideoPlayControlView(Context context) {
        this(context, null);
    }

    public AdVideoPlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_ad_video_play;
    }
}
